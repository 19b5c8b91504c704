package com.velvora.biz.formatdoc.model.watermark;

import com.velvora.are.security.MessageDigest;
import com.velvora.biz.formatdoc.model.FormatDocData;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * The watermark of a document: its organisation and user, drawn faintly on a transparent image.
 */
public class DefaultWaterMark {

	/**
	 * Draws the image under the work-document folder once per organisation and user; returns its
	 * address below the web root (/servlet/workdocfile serves that folder).
	 */
	public String getImage(FormatDocData doc) throws Exception {
		String sText = doc.getOrgID() + " " + doc.getUserID();
		String sName = "watermark/" + MessageDigest.getDigestAsUpperHexString("MD5", sText) + ".png";
		File file = new File(doc.getConfig().getWorkDocSavePath() + "/" + sName);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(160, 160, 160, 60));
			g.rotate(-Math.PI / 8, 150, 100);
			g.drawString(sText, 80, 105);
			g.dispose();
			ImageIO.write(image, "png", file);
		}
		return "/servlet/workdocfile/" + sName;
	}
}
