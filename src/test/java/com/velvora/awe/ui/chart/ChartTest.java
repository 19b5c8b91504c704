/*
 * Exercises the chart classes directly, without a server: ChartData encoded as JSON, a DragChart
 * subclass loaded by class name and filled by initData, and echarts data encoding. OrgChart builds
 * a root with two children, so the layout checks can compare floor 0 against floor 1.
 */
package com.velvora.awe.ui.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvora.are.util.json.JSONEncoder;
import com.velvora.awe.ui.echarts.AbstractData;

import org.junit.Test;

/**
 * Chart data as JSON, the drag chart's XML with its default layout, and the echarts data model.
 */
public class ChartTest {

	/** A chart of two floors: a root and its two children. */
	public static class OrgChart extends DragChart {
		/**
		 * The root's id comes from the caller and its own parent is "root"; both children name
		 * that id as their parent.
		 */
		public boolean initData(String root) {
			addNode(new DragChartNode(root, "root", "总行", "", ""));
			addNode(new DragChartNode("B1", root, "分行一", "", ""));
			addNode(new DragChartNode("B2", root, "分行二", "", ""));
			return true;
		}
	}

	@Test
	public void barChartDataIsJson() {
		ChartData data = new ChartData("bar", "比率");
		ChartCatalog catalog = new ChartCatalog("流动比率");
		catalog.addItem("目标企业", "2.176");
		data.addCategory(catalog);
		String json = data.toJson();
		assertTrue(json, json.contains("\"title\":{"));
		assertTrue(json, json.contains("\"text\":\"比率\""));
		assertTrue(json, json.contains("\"elements\":[{"));
		assertTrue(json, json.contains("\"type\":\"bar\""));
		assertTrue(json, json.contains("\"目标企业\":\"2.176\""));
	}

	@Test
	public void dragChartLaysOutNodesByFloor() throws Exception {
		DragChart chart = DragChart.getDragNode(OrgChart.class.getName());
		chart.initData("H1");
		// Adding B1 again with parent B2 keeps a single B1 node and appends the new relation,
		// giving "H1,B2", and the chart still has floor 1 as its deepest level.
		chart.addNode(new DragChartNode("B1", "B2", "分行一", "", ""));
		assertEquals("H1,B2", chart.getNodes().get(1).getRelationId());
		assertEquals(1, chart.getFloor());
		String xml = chart.getChart();
		assertTrue(xml, xml.startsWith("<chart "));
		assertTrue(xml, xml.contains("<dataset plotborderAlpha='100'>"));
		assertTrue(xml, xml.contains("<connectors"));
		// Vertical layout: the root on floor 0 in the middle, its children on floor 1 side by side.
		assertEquals(100 * 0.5 / 1.1, chart.getNodes().get(0).getX(), 1e-9);
		assertEquals(100 - 100 * 0.25 / 1.5, chart.getNodes().get(0).getY(), 1e-9);
		assertEquals(100 * 1.5 / 2.1, chart.getNodes().get(2).getX(), 1e-9);
	}

	/**
	 * The timeout turns a loop on a self-related node into a failure instead of a hung build.
	 */
	@Test(timeout = 10000)
	public void nodeRelatedToItselfDoesNotHang() throws Exception {
		DragChart chart = DragChart.getDragNode(OrgChart.class.getName());
		chart.initData("H1");
		chart.addNode(new DragChartNode("B3", "B3", "分行三", "", ""));
		assertTrue(chart.getChart().startsWith("<chart "));
	}

	@Test
	public void echartsDataEncodesItsValues() {
		AbstractData<?> data = new AbstractData<Object>() {
		};
		// The number 1 and the string "二" keep their JSON types inside the data array.
		assertEquals("{\"data\":[1,\"二\"]}", JSONEncoder.encode(data.data(1, "二")));
	}
}
