// Stand-in for the host platform: the diagram renderer; no renderer is rebuilt, so it draws a blank white PNG of the asked size.
package com.evvalio.bpms.bpmn.modeler.util.draw;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

public class ChartGraphics {

	/**
	 * Without a size, the size of the definition's page (designer JSON "page": width, height), or
	 * 200 by 200 when it has none.
	 */
	public byte[] draw(String definition, Integer width, Integer height) {
		if (width == null || height == null) {
			JSONObject page = JSONObject.parseObject(definition).getJSONObject("page");
			width = page == null ? 200 : page.getIntValue("width");
			height = page == null ? 200 : page.getIntValue("height");
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
