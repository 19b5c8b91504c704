/*
 * Draws a straight arrow from one node's position toward another's, stopping the tip short by the
 * target's radius. draw works on a copied Graphics2D that is translated to the start point and
 * rotated so the target lies on the negative x axis. The arrow is therefore built from fixed
 * negative x offsets, and the caller's transform and colour are left unchanged. Static helpers
 * chain arrows through point arrays onto an in-memory image.
 */
package com.velvora.biz.workflow.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class UIArrow {
	private int start_x = 0;
	private int start_y = 0; 
	private int end_x = 0;
	private int end_y = 0; 
	private double length = 0.0;
	private int radii =  0;
	/**
	 * Length in pixels of the arrowhead along the shaft.
	 */
	private int arrow_len = 10;
	/**
	 * Light gray by default; ImageCreator sets red for run-path arrows.
	 */
	private Color color = Color.lightGray ;
	
	public void setColor(Color color) {
		this.color = color;
	}


	private double rotation= 0.0;
	
	
	public UIArrow(UINode preNode,UINode nextNode){
		this.start_x = preNode.getX();
		this.start_y = preNode.getY();
		this.end_x = nextNode.getX();
		this.end_y = nextNode.getY();
		// Only the target node's radius matters; the shaft starts at the source node's position
		// itself.
		this.radii = nextNode.getRadii();
	}

 
	public void draw(Graphics2D graphic) {
		// Draws on a copy so that translate, rotate and setColor do not leak to the caller; the
		// copy is disposed at the end.
		graphic = (Graphics2D) graphic.create();
		int dy = (start_y - end_y);
		int dx = (start_x - end_x);
		// The differences are start minus end. After rotating by their angle, the end point lies
		// on the negative x axis, which is why every x below is negative.
		rotation = java.lang.Math.atan2(dy,dx);

		// Length is the distance between the points, e.g. dx -153 and dy 1 give about 153.0.
		if(dy == 0){
			this.length =  Math.abs(dx);
		}else if(dx == 0){
			this.length =  Math.abs(dy);
		}else{
			this.length =  java.lang.Math.sqrt(dx * dx + dy * dy);
		}

		graphic.translate(start_x, start_y);
		graphic.rotate(rotation);
		graphic.setColor(this.color);
		// 坐标系在起点
		int[] xPoints = null;
		int[] yPoints = null;
	
		// The polygon runs from the origin along the shaft to length-radii-arrow_len, out 3 pixels
		// each side for the head base, and to the tip at length-radii. With length 153 and radius
		// 20, the shaft ends at -123 and the tip is at -133.
		xPoints = new int[] { 0, -(int) (length - radii - arrow_len),
				-(int) (length - radii - arrow_len), -(int) (length - radii),
				-(int) (length - radii - arrow_len),
				-(int) (length - radii - arrow_len), 0 };
		
		yPoints = new int[] { 0, 0, -3, 0, 3, 0, 0 };
		graphic.drawPolygon(xPoints, yPoints, xPoints.length);
		// 箭头线段
		graphic.fillPolygon(xPoints, yPoints, xPoints.length);
		graphic.dispose();
	}

	private static void drawArrows(int [] x , int[] y , Graphics2D graphic){
		// Each consecutive pair of points becomes one arrow, so n points give n-1 arrows.
		for(int i = 0 ; i < x.length - 1 ; i ++){
			UINode preNode = new UINode("/home/developer/workspace/A3Web/WebContent/Frame/page/resources/images/flow");
			preNode.setX(x[i]);
			preNode.setY(y[i]);
			UINode nextNode = new UINode("/home/developer/workspace/A3Web/WebContent/Frame/page/resources/images/flow");
			nextNode.setX(x[i + 1]);
			nextNode.setY(y[i + 1]);
			UIArrow arrow = new UIArrow(preNode,nextNode);
			arrow.draw(graphic);
		}
	}
	
	/**
	 * Draws two chained arrows through three points on a white 800x600 canvas and writes it as a
	 * JPEG file.
	 */
	public static void main1(String[] args) throws Exception {
		java.awt.image.BufferedImage bi = new java.awt.image.BufferedImage(
				800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB);
		Graphics2D graphic = (Graphics2D) bi.getGraphics();
		graphic.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// 设置背景色为白色
		graphic.setBackground(Color.white);
		// 使图层更新为背景色
		graphic.clearRect(0, 0, 800, 600);

		int[] x = { 33 , 186 , 344};
		int[] y = { 184 , 183 , 184 };
		
		drawArrows(x,y,graphic);
		
		
		graphic.dispose();
		java.io.File file = new java.io.File("c:/connection.jpg");
		javax.imageio.ImageIO.write(bi, "jpg", file);
	}
	
	public static void main(String[] args) throws Exception {
		java.awt.image.BufferedImage bi = new java.awt.image.BufferedImage(
				800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB);
		Graphics2D graphic = (Graphics2D) bi.getGraphics();
		graphic.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// 设置背景色为白色
		graphic.setBackground(Color.white);
		// 使图层更新为背景色
		graphic.clearRect(0, 0, 800, 600);
	}
}
