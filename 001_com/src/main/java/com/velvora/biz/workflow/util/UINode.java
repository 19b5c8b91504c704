package com.velvora.biz.workflow.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * A phase as the diagram draws it: the picture of its type (&lt;type&gt;.png under the images
 * folder) centred on x, y with its name below, and the phases it leads to ({name, label}).
 */
public class UINode {
	private String baseImagePath;
	private String nodeName;
	private String nodeType;
	private String label;
	private int x;
	private int y;
	private int width;
	private int height;
	private int connetedCount;
	private List<String[]> outNodes = new ArrayList<String[]>();

	public UINode(String baseImagePath) {
		this.baseImagePath = baseImagePath;
	}

	/** The node of that name among the nodes, or null. */
	public static UINode findNodeByName(String name, List nodes) {
		for (Object o : nodes)
			if (((UINode) o).getNodeName().equals(name))
				return (UINode) o;
		return null;
	}

	/** The distance from the centre at which arrows to the node end. */
	public int getRadii() {
		return Math.max(width, height) / 2;
	}

	public void draw(Graphics2D graphic) throws Exception {
		BufferedImage img = ImageIO.read(new File(baseImagePath + "/" + nodeType + ".png"));
		graphic.drawImage(img, x - width / 2, y - height / 2, width, height, null);
		graphic.setColor(Color.BLACK);
		graphic.drawString(label, x - graphic.getFontMetrics().stringWidth(label) / 2, y + height / 2 + 14);
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getConnetedCount() {
		return connetedCount;
	}

	public void setConnetedCount(int connetedCount) {
		this.connetedCount = connetedCount;
	}

	public List<String[]> getOutNodes() {
		return outNodes;
	}
}
