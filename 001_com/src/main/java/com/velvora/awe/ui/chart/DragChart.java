/*
 * Lays out a tree of DragChartNode objects and renders it as a chart XML string. Subclasses fill
 * the nodes in initData. addNode merges nodes that share an id. getChart calls getData, which
 * first runs setDefault to place each node that has a zero coordinate. Placement uses the node's
 * depth from getInFloor and its order within that depth from getXInN. getData then concatenates
 * each node's set and connector markup, passing fromTo to every connector. The play flag selects
 * horizontal or vertical placement.
 */
package com.velvora.awe.ui.chart;

import com.velvora.are.lang.StringX;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public abstract class DragChart {

	private String chartName;
	private List<DragChartNode> nodes = new ArrayList<DragChartNode>();
	private boolean fromTo;
	private boolean play;
	private String big;
	private String bgColor;
	private double width;
	private double height;

	/**
	 * Creates the named class by reflection. The class needs an accessible no-arg constructor and
	 * must extend DragChart, or the cast throws ClassCastException.
	 */
	public static DragChart getDragNode(String sClass) throws Exception {
		Class c = Class.forName(sClass);
		DragChart dragNode = (DragChart) c.newInstance();
		return dragNode;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getWidth() {
		return width;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getHeight() {
		return height;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public void setBgColor(Color bgColor) {
		// getRGB puts the alpha byte first, so it is masked off and Color.RED gives "#ff0000".
		this.bgColor = String.format("#%06x", bgColor.getRGB() & 0xFFFFFF);
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBigMap(String big) {
		this.big = big;
	}

	public String getBigMap() {
		return big;
	}

	public String getChartName() {
		return chartName;
	}

	public void setChartName(String chartName) {
		this.chartName = chartName;
	}

	public List<DragChartNode> getNodes() {
		return nodes;
	}

	/**
	 * A node without an id is ignored. A node whose id is already present is not added again.
	 * Instead, its relation id and connector name are appended, comma-separated, to the existing
	 * node, unless that relation id is already listed. For example, existing "a" plus new "b"
	 * gives "a,b", and adding "a" again changes nothing.
	 */
	public void addNode(DragChartNode node) {
		if(node ==null||(node.getId()==null)||(node.getId().equals(""))) 
      	    return;
      	DragChartNode sTemp = null;
		for (int i = 0; i < this.nodes.size(); i++) {
			sTemp = this.nodes.get(i);
			if (sTemp.getId().equals(node.getId())) {
				if (("," + sTemp.getRelationId() + ",").indexOf("," + node.getRelationId() + ",") == -1) {
					sTemp.setRelationId(sTemp.getRelationId() + "," + node.getRelationId());
					sTemp.setConnectorName(sTemp.getConnectorName() + "," + node.getConnectorName());
				}
				return;
			}
        }
		this.nodes.add(node);
	}

	/**
	 * Removal goes through List.remove, so it depends on DragChartNode's equals. A node with a
	 * null id is refused.
	 */
	public boolean removeNode(DragChartNode node) {
		if ((node == null) || (node.getId() == null))
			return false;
		return this.nodes.remove(node);
	}

    /**
     * The whole relation id string is compared with each id, so a merged value such as "a,b"
     * matches no node. If several nodes match, the last one in the list wins.
     */
    public DragChartNode getRelationNode(DragChartNode node) {
		if ((node == null) || (node.getRelationId() == null))
			return null;
		DragChartNode otherNode = null;
        DragChartNode relationNode = null;
        for (int i = 0; i < this.nodes.size(); i++) {
        	otherNode = this.nodes.get(i);
        	if (node.getRelationId().equals(otherNode.getId()))
        		relationNode = otherNode;
        }
        return relationNode;
	}
	
    public boolean getFromTo() {
		return this.fromTo;
	}

	public void setFromTo(boolean fromTo) {
		this.fromTo = fromTo;
	}

	public void setPlay(boolean play) {
		this.play = play;
	}

	public boolean getPlay() {
		return this.play;
	}

	public abstract boolean initData(String paramString) throws Exception;

	private String getData() throws Exception {
		setDefault();
		String nodeSets = "";
		String nodeConnectors = "";
		DragChartNode node = null;
		for (int i = 0; i < this.nodes.size(); i++) {
			node = this.nodes.get(i);
			nodeSets = nodeSets + node.getNodeSet();
			nodeConnectors = nodeConnectors + node.getNodeConnector(this.fromTo);
        }
		String sText = "<dataset plotborderAlpha='100'>" + nodeSets + "</dataset>" + "<connectors color='000000' stdThickness='8'>" + nodeConnectors + "</connectors>";

		return sText;
	}

    public String getChart() throws Exception {
		// The axes are fixed at 0 to 100, the same range setDefault fills. The caption appears
		// only when chartName is non-null. bgColor is applied to both the chart and the canvas
		// unless StringX.isSpace(bgColor) is true.
		String sText = "<chart " + (this.chartName != null ? "baseFontSize='14' caption='" + this.chartName + "'" : "") + (!StringX.isSpace(this.bgColor) ? new StringBuilder().append(" bgColor='").append(this.bgColor).append("' canvasBgColor='").append(this.bgColor).append("'").toString() : "") + " hoverCapBgColor='#EBFFFF' hoverCapBorderColor='#555555' canvasBorderAlpha='0' enableLink='1' xAxisMinValue='0' xAxisMaxValue='100' showLegend='0' " + " yAxisMinValue='0' yAxisMaxValue='100' bubbleScale='3' is3D='1' numDivLines='0' showAboutMenuItem='0' showFormBtn='0' animation='0'>" + getData() + "<styles>" + "<definition>" + "<style name='myHTMLFont' type='font' font='Arial' size='12' isHTML='1' />" + "</definition>" + "<application>" + "<apply toObject='DATALABELS' styles='myHTMLFont' />" + "<apply toObject='TOOLTIP' styles='myHTMLFont' />" + "</application>" + "</styles>" + "</chart>";

		return sText;
	}

	private void setDefault() {
		// 坐标范围为0~100，未设置坐标的节点按所在层数与层内序号自动排布
		int floors = getFloor();
		int inFloor = 0;
		int[] xInN = (int[]) null;
		DragChartNode node = null;
		for (int i = 0; i < this.nodes.size(); i++) {
			node = this.nodes.get(i);
			// A node is skipped only when both coordinates are non-zero, so a node with just one
			// coordinate set still gets the other one computed.
			if ((node.getX() != 0.0D) && (node.getY() != 0.0D))
				continue;
			inFloor = getInFloor(node);
			xInN = getXInN(node.getId(), inFloor);
			if (this.play) { //横向
				if (node.getX() == 0.0D)
					node.setX(100.0D * (inFloor + 0.5D) / (floors + 1));
				if (node.getY() == 0.0D)
					node.setY(100.0D - 100.0D * xInN[0] / (0.5D + xInN[1]));
			} else { //纵向
				if (node.getX() == 0.0D)
					node.setX(100.0D * (xInN[0] - 0.5D) / (0.1D + xInN[1]));
				if (node.getY() != 0.0D)
					continue;
			 
				node.setY(100.0D - 100.0D * (0.25D + inFloor) / (0.5D + floors));
			}
        }
	}

	/**
	 * Returns {position, count}, where position is the 1-based place of the id among nodes on this
	 * floor in list order and count is the number of nodes on that floor. Position stays 0 if the
	 * id is not on the floor.
	 */
	public int[] getXInN(String id, int inFloor) {
		DragChartNode node = null;
		int x = 0;
		int n = 0;
		for (int i = 0; i < this.nodes.size(); i++) {
			node = this.nodes.get(i);
			if (inFloor != getInFloor(node))
				continue;
			n++;
			if (node.getId().equals(id)) {
				x = n;
            }
        }	
		return new int[] { x, n };
	}

	public int getFloor() {
		int n = 0;
		int m = 0;
		DragChartNode node = null;
		for (int i = 0; i < this.nodes.size(); i++) {
			node = this.nodes.get(i);
			m = getInFloor(node);
			if (n < m)
				n = m;
        }
		return n;
	}

	/**
	 * Counts hops up the relation chain until a relation id equals "root", climbing at each step
	 * to the first node whose id appears in the comma-separated relation id. If no node matches,
	 * the current node's relation id is overwritten with "root", and that change persists for
	 * later calls. The n <= size bound ends a cyclic chain after size+1 hops.
	 */
	public int getInFloor(DragChartNode node) {
		int n = 0;
		DragChartNode oNode = null;
		while (!("root".equals(node.getRelationId())) && n <= this.nodes.size()) {
			for (int i = 0; i < this.nodes.size(); i++) {
				oNode = this.nodes.get(i);
				if (("," + node.getRelationId() + ",").indexOf("," + oNode.getId() + ",") > -1) {
					n++;
					node = oNode;
					break;
				}
				if (i == this.nodes.size() - 1)
					node.setRelationId("root");
            }
		}
		return n;
	}
}
