/*
 * Renders a model definition with ChartGraphics and writes the bytes to disk as "<uuid>.png", as a
 * smaller "<uuid>.small.png" drawn with the arguments 200 and 200, or as both.
 */
package com.evvalio.coe.pal.repository.designer.io.image;

import com.evvalio.bpms.bpmn.modeler.util.draw.ChartGraphics;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;
import com.evvalio.exception.AWSException;

public class CoeDesignerImage {

	
	public void save(String pathname,byte[]image){
		// An empty array writes nothing, so any existing file at pathname stays as it was.
		if (image.length > 0) {
			UtilFile uf = new UtilFile(pathname);
			uf.write(image);
		}
	}
	
	
	private static void create(String pathname,byte[] image) {
		if (image.length > 0) {
			UtilFile uf = new UtilFile(pathname);
			uf.write(image);
		}
	}

	public static void saveImage(BaseModel model, boolean bigImage,boolean smallImage) {
		ChartGraphics brush = new ChartGraphics();
		if(bigImage){
			// getPath() is joined without a separator, so it must already end with one.
			String pathname = model.getPath() + model.getUUID()+ ".png";
			byte[] desginerImg=null;
			try {
				desginerImg = brush.draw(model.getDefinition(), null, null);
				create(pathname, desginerImg);
			} catch (Exception e) {
				e.printStackTrace();
				throw new AWSException("创建图片失败");
			}
		}
		if(smallImage){
			String smallpathname = model.getPath() + model.getUUID()+ ".small.png";
			byte[] desginerSmailImg=null;
			try {
				desginerSmailImg = brush.draw(model.getDefinition(), 200, 200);
				create(smallpathname, desginerSmailImg);
			} catch (Exception e) {
				e.printStackTrace();
				throw new AWSException("创建缩略图失败");
			}
		}
	}
}
