/*
 * Draws a JPEG bar chart of a LoanSurvey's sales and profit. Width, height, title and the document
 * must all be set before createImage, which casts the document to LoanSurvey and parses both
 * values as numbers.
 */
package com.velvora.app.formatdoc;

import com.velvora.biz.formatdoc.chart.Drawable;
import com.velvora.biz.formatdoc.model.FormatDocData;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * The chart of a loan survey: its title above a bar for the sales and one for the profit.
 */
public class SurveyChart implements Drawable {
	private int width;
	private int height;
	private String title;
	private LoanSurvey survey;

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFormartDoc(FormatDocData formartDoc) {
		survey = (LoanSurvey) formartDoc;
	}

	public void createImage(OutputStream out) throws Exception {
		double[] values = { Double.parseDouble(survey.getSales()), Double.parseDouble(survey.getProfit()) };
		// The larger value fills the full bar height; the floor of 1 keeps the division from being
		// by zero when both values are zero or negative.
		double max = Math.max(1, Math.max(values[0], values[1]));
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLACK);
		g.drawString(title, 10, 15);
		for (int i = 0; i < values.length; i++) {
			// Bars use the height less 40 pixels, and negative values draw as zero; with height
			// 200, sales 50 and max 100, h = 160 * 50 / 100 = 80.
			int h = (int) ((height - 40) * Math.max(0, values[i]) / max);
			g.setColor(i == 0 ? Color.BLUE : Color.ORANGE);
			// Each bar starts 20 pixels plus half the width times its index, its bottom 20 pixels
			// above the image's lower edge.
			g.fillRect(20 + i * width / 2, height - 20 - h, width / 2 - 40, h);
		}
		g.dispose();
		ImageIO.write(image, "jpg", out);
	}
}
