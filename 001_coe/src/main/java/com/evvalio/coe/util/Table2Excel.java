/*
 * Writes a one-sheet xls file from two JSON strings and returns a JSON response carrying its
 * download URL. exportExcel gets a temporary file context from DCUtil and makes sure the file
 * exists. It then fills row 0 with the titles array and each later row with one inner array of
 * content, and writes the workbook to that file. createExcelCell stores every value as text with
 * the style it is given.
 */
package com.evvalio.coe.util;

import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.fs.AbstFileProcessor;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.FileProcessorListener;
import com.evvalio.bpms.server.fs.dc.DCUtil;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.coe.pal.output.util.OutputExcelUtil;
import com.alibaba.fastjson.JSONArray;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;

public class Table2Excel extends AbstFileProcessor implements FileProcessorListener {
	
	/**
	 * 数据列表导出EXCEL
	 * @param me 当前用户
	 * @param titles 标题
	 * @param content 数据
	 */
	public static String exportExcel(UserContext me,String titles,String content,String appId){
		DCContext dcContext =null;
		dcContext = DCUtil.createTempFileContext(appId, "tmp", null, "xls");
		dcContext.setSession(me);
		
		//创建目标文件
		UtilFile utilFile = new UtilFile(dcContext.getFilePath());
		if(!utilFile.exists()){
			try {
				// A failure to create the file is only printed, and writing is still attempted
				// below.
				utilFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		//设置Excel
        try {
        	//获取数据
        	HSSFWorkbook wb = new HSSFWorkbook();
		    HSSFSheet sheet = wb.createSheet();
		    JSONArray titleJsonArray = JSONArray.parseArray(titles);
		    HSSFCellStyle setStyle = null;
		    setStyle = OutputExcelUtil.setCellStyle(wb, "微软雅黑", 11, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, false, IndexedColors.SKY_BLUE.getIndex());
		    setStyle.setWrapText(true);//自动换行
	    	
		    //设置列宽
		    for(int i=0;i<titleJsonArray.size();i++){
		    	// Widths are in 1/256ths of a character, so 50*105 = 5250 is about 20 characters.
		    	// They are set only for as many columns as there are titles.
		    	sheet.setColumnWidth((short)i, (short)(50*105));
		    }

			//写入标题
		    HSSFRow hrsTitle = sheet.createRow(0);
		    for(int i=0;i<titleJsonArray.size();i++){
		    	createExcelCell(hrsTitle, i, titleJsonArray.getString(i), setStyle);
		    }
		    
		    // Title cells keep the sky-blue style they were given; reassigning the variable
		    // changes only the style used for the data rows that follow.
		    setStyle = OutputExcelUtil.setCellStyle(wb, "微软雅黑", 11, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, false, IndexedColors.WHITE.getIndex());

		    //写入内容
		    JSONArray datas = JSONArray.parseArray(content);
			for(int i=0;i<datas.size();i++){
			   JSONArray data = datas.getJSONArray(i);
			   // Content is an array of arrays: inner array i becomes row i+1, below the titles,
			   // and may have more or fewer cells than there are titles.
			   HSSFRow hrs = sheet.createRow(i+1);
			   for(int j=0;j<data.size();j++){
				  createExcelCell(hrs, j, data.getString(j), setStyle);
			   }
			}
			
            // The output stream is closed after writing. Any IOException is only printed, and the URL
            // is still returned.
            try (FileOutputStream fos = new FileOutputStream(utilFile)) {
            	wb.write(fos);
            }
        } catch (IOException e) {
        	e.printStackTrace();
        }
        
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.put("url", dcContext.getDownloadURL());
	    return ro.toString();		
	}
	
	private static void createExcelCell(HSSFRow hrs,int cellNum,String cellValue,HSSFCellStyle setBorder){
		// Reuses a cell already in the row or creates one, then stores the value as a string, so
		// numbers in content are written as text.
		HSSFCell cell = hrs.getCell(cellNum);
		
		if(null == cell){
			cell = hrs.createCell(cellNum);
		}
		
		cell.setCellValue(cellValue);
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(setBorder);
	}	
}
