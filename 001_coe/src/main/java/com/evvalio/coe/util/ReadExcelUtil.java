/*
 * Reads every sheet of an xls or xlsx file into a JSONArray with one object per accepted sheet.
 * Each object holds sheetName, the lower-cased header row as titles, and data rows keyed by those
 * titles. readExcel picks readXls or readXlsx from the file extension, and both take their headers
 * from getTitle and turn cells into strings through getValue. When normalTitles is given, sheets
 * whose headers don't match are left out. readXlsx needs the same count and order, while readXls
 * only needs normalTitles to match the leading headers.
 */
package com.evvalio.coe.util;

import com.evvalio.bpms.util.UtilString;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ReadExcelUtil {
	/**
	 * 2003- 版本的excel
	 */
	public final static String OFFICE_EXCEL_2003_POSTFIX = "xls";

	/**
	 * 2007+ 版本的excel
	 */
	public final static String OFFICE_EXCEL_2010_POSTFIX = "xlsx";

	/**
	 * 读取excel - 此方法是直接读取全部sheet
	 *
	 * @param filePath
	 * @param normalTitles
	 *            指定sheet内容 例如：{"","",""} 标准头部类型 代码 名称 类别
	 * @return
	 * @throws IOException
	 */
	public JSONArray readExcel(String filePath, String[] normalTitles) throws IOException {

		if (filePath == null || "".equals(filePath)) {
			return null;
		}
		String postfix = getPostfix(filePath);
		// Only the lower-case extensions xls and xlsx are read; "A.XLS" or any other postfix
		// returns null.
		if ("".equals(postfix)) {
			return null;
		}
		if (OFFICE_EXCEL_2003_POSTFIX.equals(postfix)) {
			return readXls(filePath, normalTitles);
		} else if (OFFICE_EXCEL_2010_POSTFIX.equals(postfix)) {
			return readXlsx(filePath, normalTitles);
		}
		return null;
	}

	/**
	 * 2007 版本的处理方法
	 * 
	 * @param filePath
	 *            excel 文件路径
	 *            String[] normalTitles 检验excel标题需要的标题内容
	 * @return list 返回的json数组
	 * @throws IOException
	 */
	public JSONArray readXlsx(String filePath,String[] normalTitles) throws IOException {
		InputStream is = new FileInputStream(filePath);
		XSSFWorkbook xssfWorkbook = new XSSFWorkbook(is);
		JSONArray list = new JSONArray();
		JSONObject object = null;
		// 循环读取sheet
		for (int numSheet = 0; numSheet < xssfWorkbook.getNumberOfSheets(); numSheet++) {
			XSSFSheet xssfSheet = xssfWorkbook.getSheetAt(numSheet);
			// Sheets whose last row index is 0 are skipped, so an xlsx sheet needs at least
			// one data row to be read, as with the xls reader.
			if (xssfSheet == null || xssfSheet.getLastRowNum() < 1) {
				continue;
			}
			// Unlike readXls, each sheet object also records its position in the workbook under
			// index.
			object = new JSONObject();
			object.put("index", numSheet);
			object.put("sheetName", xssfSheet.getSheetName());
			
			List<String> titles = getTitle(xssfSheet.getRow(0));
			if(titles == null || titles.size() == 0) {
                continue;
			}
			object.put("titles", titles);
			if(titles == null || titles.size() == 0) {
				continue;
			}
			if (normalTitles != null && normalTitles.length > 0) {
				boolean isEquals = true;//判断是否校验通过
				// normalTitles entries are only lower-cased before comparison, while headers also
				// lose "*" and surrounding spaces, so the entry "Code" matches the header " *Code
				// ".
				if (normalTitles.length == titles.size()) {//判断长度是否相等
					for (int i = 0; i < normalTitles.length; i++) {
						if (!normalTitles[i].toLowerCase().equals(titles.get(i))) {//判断对应字段是否相等
							isEquals = false;
							break;
						}
					}
					if (!isEquals) {
						continue;
					}
				}else{
					continue;
				}
			}
			//循环读取body
			JSONArray data = new JSONArray();
			for (int rowNum = 1; rowNum <= xssfSheet.getLastRowNum(); rowNum++) {
				XSSFRow xssfRow = xssfSheet.getRow(rowNum);
				if (xssfRow == null) {
					continue;
				}
				JSONObject line = new JSONObject();
				// Only as many columns as there are titles are read, and reading stops at the
				// first missing cell. So a row missing column 2 keeps just columns 0 and 1, and a
				// row whose first cell is missing is still added as an empty object.
				for (int cellNum = 0; cellNum < titles.size(); cellNum++) {
					XSSFCell cellValue = xssfRow.getCell(cellNum);
					if (null == cellValue) {
						break;
					}
					line.put(titles.get(cellNum), getValue(cellValue));
				}
				data.add(line);
			}
			object.put("data", data);
			list.add(object);
		}
		return list;
	}

	/**
	 * 2003 版本的处理方法
	 *
	 * @param filePath
	 *            excel 文件路径
	 *            String[] normalTitles 检验excel标题需要的标题内容
	 * @return list 返回的json数组
	 * @throws IOException
	 */
	public JSONArray readXls(String filePath, String[] normalTitles) throws IOException {
		InputStream is = new FileInputStream(filePath);
		HSSFWorkbook hssfWorkbook = new HSSFWorkbook(is);
		JSONArray list = new JSONArray();
		JSONObject object = null;
		for (int numSheet = 0; numSheet < hssfWorkbook.getNumberOfSheets(); numSheet++) {
			HSSFSheet hssfSheet = hssfWorkbook.getSheetAt(numSheet);
			if (hssfSheet == null || hssfSheet.getLastRowNum() < 1) {
				continue;
			}
			object = new JSONObject();
			object.put("sheetName", hssfSheet.getSheetName());
			List<String> titles = getTitle(hssfSheet.getRow(0));
			if (titles == null || titles.size() == 0) {
				continue;
			}
			if (normalTitles != null && normalTitles.length > 0) {
                boolean isEquals = true;//判断是否校验通过
                // Extra trailing headers are allowed here: normalTitles {code, name} accepts the
                // headers code, name, type.
                if (normalTitles.length <= titles.size()) {//判断标题数量是否足够
                    for (int i = 0; i < normalTitles.length; i++) {
                        if (!normalTitles[i].toLowerCase().equals(titles.get(i))) {//判断对应字段是否相等
                            isEquals = false;
                            break;
                        }
                    }
                    if (!isEquals) {
                        continue;
                    }
                } else {
                    continue;
                }
            }

			object.put("titles", titles);
			JSONArray data = new JSONArray();
			// 未指定标准标题时按实际标题列数读取
			int columnCount = normalTitles != null ? normalTitles.length : titles.size();
			//循环读取body
			for (int rowNum = 1; rowNum <= hssfSheet.getLastRowNum(); rowNum++) {
				HSSFRow hssfRow = hssfSheet.getRow(rowNum);
				if (hssfRow == null) {
					continue;
				}
				JSONObject line = new JSONObject();
				boolean emptyData = false;
				// A non-null but empty normalTitles makes columnCount 0, so each non-null row is
				// stored as an empty object.
				for (int cellNum = 0; cellNum < columnCount; cellNum++) {
					HSSFCell cellValue = hssfRow.getCell(cellNum);
					// The first two columns act as required keys. A missing value, or one that
					// UtilString.isEmpty reports as empty, in either column drops the whole row. A
					// later missing cell only ends that row early.
					if(cellNum == 0 || cellNum == 1) {
						if(null == cellValue || UtilString.isEmpty(getValue(cellValue))) {
							emptyData = true;
							break;
						}
					}else if(null == cellValue) {
						break;
					}
					line.put(titles.get(cellNum), getValue(cellValue));
				}
				if(!emptyData) {
					data.add(line);
				}
			}
			object.put("data", data);
			list.add(object);
		}
		return list;
	}

	/**
	 * 读取标题栏
	 *
	 * @param hssfRow
	 * @return
	 */
	public List<String> getTitle(XSSFRow hssfRow) {
		List<String> titles = null;
		if (null != hssfRow) {
			titles = new ArrayList<String>();
			// cellIterator yields only cells that exist in the row, so an undefined header cell is
			// passed over, while a cell with blank text ends the list. A null row gives null,
			// which makes both readers skip the sheet.
			Iterator<Cell> its = hssfRow.cellIterator();
			Cell cell = null;
			while (its.hasNext()) {
				cell = (Cell)its.next();
				String cellValue = cell.getStringCellValue();
				if (null == cellValue || "".equals(cellValue.trim())) {// 结束判断
					return titles;
				}
				// Example: " *Code " becomes "code", the key used for that column's data.
				titles.add(cellValue.trim().toLowerCase().replace("*", ""));
			}
		}
		return titles;
	}

	/**
	 * 读取标题栏
	 *
	 * @param hssfRow
	 * @return
	 */
	public List<String> getTitle(HSSFRow hssfRow) {
		List<String> titles = null;
		if (null != hssfRow) {
			titles = new ArrayList<String>();
			Iterator<Cell> its = hssfRow.cellIterator();
			Cell cell = null;
			while (its.hasNext()) {
				cell = (Cell)its.next();
				String cellValue = cell.getStringCellValue();
				// Same rules as the xlsx version: header cells are read as strings, and the list
				// ends at the first blank one.
				if (null == cellValue || "".equals(cellValue.trim())) {// 结束判断
					return titles;
				}
				titles.add(cellValue.trim().toLowerCase().replace("*", ""));
			}
		}
		return titles;
	}

	private String getValue(XSSFCell xssfCell) {
		if (xssfCell.getCellType() == Cell.CELL_TYPE_BOOLEAN) {
			return String.valueOf(xssfCell.getBooleanCellValue());
		} else if (xssfCell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
			// Numbers come back without trailing zeros, so an integer 5 stays "5" and matches the
			// same number typed as text; dates appear as serial numbers.
			return BigDecimal.valueOf(xssfCell.getNumericCellValue()).stripTrailingZeros().toPlainString();
		} else {
			return String.valueOf(xssfCell.getStringCellValue());
		}
	}

	private String getValue(HSSFCell hssfCell) {
		if (hssfCell.getCellType() == Cell.CELL_TYPE_BOOLEAN) {
			return String.valueOf(hssfCell.getBooleanCellValue());
		} else if (hssfCell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
			// Example: 12.50 gives "12.5" and 1000.0 gives "1000", because toPlainString stops the
			// 1E+3 form that stripTrailingZeros produces from appearing. Other cell types go
			// through getStringCellValue.
			return BigDecimal.valueOf(hssfCell.getNumericCellValue()).stripTrailingZeros().toPlainString();
		} else {
			return String.valueOf(hssfCell.getStringCellValue());
		}
	}

	/**
	 * 得到Excel的版本
	 *
	 * @param filePath
	 *            Excel的文件名
	 * @return Excel的版本 03- 2007+
	 */
	public String getPostfix(String filePath) {
		String postfix = "";
		if (null != filePath && !"".equals(filePath.trim())) {
			filePath = filePath.trim();
			// Takes the text after the last dot. With no dot, lastIndexOf returns -1, so the whole
			// path comes back: "report" yields "report", and readExcel then returns null.
			postfix = filePath.substring(filePath.lastIndexOf(".") + 1);
		}
		return postfix;
	}
}
