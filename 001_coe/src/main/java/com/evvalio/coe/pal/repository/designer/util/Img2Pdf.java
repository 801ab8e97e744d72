/*
 * Builds a landscape A4 PDF with one image per page, each under a caption looked up by file name.
 * Both createPdf overloads end in the list-based one. It writes the metadata, opens the document,
 * and for each file adds the caption paragraph. It then asks getAbsolutePosition, through resize,
 * for a size and position that fit the image inside fixed margins. main collects the regular files
 * of one folder and stops with a message when there are none.
 */
package com.evvalio.coe.pal.repository.designer.util;

import com.evvalio.bpms.util.UtilString;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件夹下图片生成pdf
 *
 */
public class Img2Pdf {

	public static void main(String[] args){

		File targetFile = new File("../pdf-test/pdfTarget/my_doc.pdf");

		//--源文件目录已存在，可使用new File(filePath)获得相应路径下的文件列表
		File imgDir = new File("../pdf-test/imgSource");

		List<File> files = new ArrayList<File>();

		//--判断目录的合理性及目录下子文件为通用文件，好的话向list里插入
		if(imgDir.exists() && imgDir.isDirectory()) {

			File[] fileArr = imgDir.listFiles();

			for(File file : fileArr){
				if(file.isFile()){
					files.add(file);
				}
			}
		}
        if (files.size() == 0) {
            System.out.println("PDF create error, no images!");
            return;
        }
		createPdf(new HashMap<String, String>(), targetFile, files, "张三", "测试文档", "测试", "张三");
	}

	/**
	 * 将文件夹下的所有文件按照文件顺序转换为pdf
	 * @param targetFile 输出文件
	 * @param sourceDir 源文件文件夹
	 */
	public static void createPdf(Map<String, String> titleMap, File targetFile, File sourceDir, String author, String title, String subject, String creator){
		// Pages follow the order File.listFiles returns, which the JDK does not promise to be
		// sorted.
		createPdf(titleMap,targetFile, queryListFilesPath(sourceDir), author,title,subject,creator);
	}

	/**
	 * 将文件按照指定的文件顺序转换为pdf
	 * @param targetFile 输出文件
	 * @param files 源文件File列表，按照一定的顺序存储
	 */
	public static void createPdf(Map<String, String> titleMap, File targetFile, List<File> files, String author, String title, String subject, String creator){
		// Rotating A4 gives an 842 by 595 point page, which is why getAbsolutePosition swaps the
		// A4 width and height.
		Document document = new Document(PageSize.A4.rotate());
		createMainInformation(document, author,title,subject,creator);
		try {
			PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(targetFile.getPath()));

			writer.setInitialLeading(0);
			document.open();
			Font font = createFont(document);
			for (File file : files) {
				// 每张图片单独一页
				document.newPage();
				// A file with no map entry, or one that UtilString.isEmpty reports empty, still
				// gets a paragraph, just an empty one.
				String content = UtilString.isEmpty(titleMap.get(file.getName()))?"":titleMap.get(file.getName());
				Paragraph paragraph = new Paragraph(content, font);
				document.add(paragraph);

				Image img = Image.getInstance(file.getPath());
				// The margins are top 70 and bottom, left and right 30 points; the larger top
				// margin leaves room for the caption above the image.
				Map<String, Float> sizeMap = getAbsolutePosition(img, 70, 30, 30, 30);
				img.scaleAbsolute(sizeMap.get("imgW"), sizeMap.get("imgH"));
				img.setAbsolutePosition(sizeMap.get("x"), sizeMap.get("y"));
				document.add(img);
			}
			PdfContentByte cb = writer.getDirectContent();
		    cb.fill();
		    cb.sanityCheck();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			document.close();
		}
	}

	/**
	 * 根据指定空间尺寸计算图片在空间上的坐标
	 */
	public static Map<String, Float> getAbsolutePosition(Image img, float top, float bottom, float left, float right){
		Map<String, Float> result = new HashMap<String, Float>();
		float pageH = PageSize.A4.getWidth();
		float pageW = PageSize.A4.getHeight();
		float imgH = img.getHeight();
		float imgW = img.getWidth();
		float scale = resize(imgW,imgH,pageW,pageH,top,bottom,left,right);
		result.put("scale", scale);

		float newImgW = imgW*scale;
		float newImgH = imgH*scale;

		// This centres the image between the side margins: a 1000 by 500 image scales by 0.782 to
		// 782 by 391, so x = (842 - 30 - 30 - 782) / 2 + 30 = 30.
		result.put("x", (pageW - left - right - newImgW)/2 + left);
		// PDF y grows upward from the bottom, so the image's top edge sits at the top margin: 595
		// - 70 - 391 = 134.
		result.put("y",  pageH - top - newImgH);
		result.put("imgW", newImgW);
		result.put("imgH", newImgH);
		return result;
	}

	private static float resize(float imgW , float imgH, float pageW, float pageH, float top, float bottom, float left, float right) {
		float width = imgW;
		float height = imgH;
		pageW = pageW - left - right;
		pageH = pageH - top - bottom;
	   // 等比缩放
		float scale = 1;
	   //图片高和宽均不超过期望值，则不改变图片大小
		if (width <= pageW && height <= pageH) {
		   // 保持图片原始大小
		   scale = 1;
		} else {
			// 图片宽和高均超出期望值，取较小的缩放比例
			if ((width > pageW) && (height > pageH)) {
				// The smaller ratio makes both sides fit: for 1000 by 500 in 782 by 495, 782/1000
				// = 0.782 beats 495/500 = 0.99.
				if ((pageW / width) < (pageH / height)) {
					scale = pageW / width;
				} else {
					scale = pageH / height;
				}
			} else {
				if (width > pageW) {
					scale = pageW / width;
				} else {// height>pageHeight
					scale = pageH / height;
				}
			}
		}
		return scale;
	}

	/**
	 * 创建字体
	 */
	private static Font createFont(Document document) throws DocumentException, IOException {
		// STSong-Light with the UniGB-UCS2-H encoding, not embedded, lets captions show Chinese
		// text and needs iText's Asian font resources on the classpath.
		BaseFont baseFont = BaseFont.createFont("STSong-Light",
				"UniGB-UCS2-H", false);

		Font font = new Font(baseFont);
		font.setSize(13);
		font.setStyle(Font.NORMAL);
		return font;
	}

	/**
	 * 初始化PDF文件主要信息
	 */
	public static void createMainInformation(Document document, String author, String title, String subject, String creator) {
		document.addAuthor(author);
		document.addCreationDate();
		document.addProducer();
		document.addCreator(creator);
		document.addTitle(title);
		document.addSubject(subject);
	}

	/**
	 * Keeps only regular files and skips subfolders; a missing path, or one that is not a
	 * directory, gives an empty list.
	 */
	private static List<File> queryListFilesPath(File dir){
		List<File> files = new ArrayList<File>();
		//--判断目录的合理性及目录下子文件为通用文件，好的话向list里插入
				if(dir.exists() && dir.isDirectory()) {

					File[] fileArr = dir.listFiles();

					for(File file : fileArr){
						if(file.isFile()){
							files.add(file);
						}
					}
				}
		return files;
	}
}
