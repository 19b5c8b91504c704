/*
 * Renders a workflow's node layout and the path one business object has taken through it as a JPEG
 * written to the caller's stream. run sizes the canvas from FlowFactory.getCanvasSize, builds
 * UINode objects from the node models through getUINodes, and draws each node with its outgoing
 * connections. It then calls drawRunPath to overlay the traversed edges in red with step numbers.
 * The UINode list is shared by both passes: drawRunPath raises each node's connected count, so
 * several step numbers on one node sit side by side. All icon images are read from files under
 * baseImagePath.
 */
package com.velvora.biz.workflow.util;

import com.velvora.are.jbo.JBOTransaction;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * 
 * 流程可视化视图
 */
public class ImageCreator {
	
	private String flowNo;
	private String objectType;
	private String objectNo;
	private JBOTransaction tx;
	private String baseImagePath;
	/**
	 * When true, which is the default, every connection is drawn as an arrow. When false, a
	 * connection into an END, ENDR or SUPPLY node becomes a small icon beside the source node
	 * instead.
	 */
	private boolean isShowAllConnctions = true;
	
	public ImageCreator(String flowNo , String objectType , String objectNo , JBOTransaction tx,String baseImagePath){
		this.flowNo = flowNo ;
		this.objectNo = objectNo ;
		this.objectType = objectType;
		this.tx = tx ;
		this.baseImagePath = baseImagePath;
	}
	
	 
	public boolean isShowAllConnctions() {
		return isShowAllConnctions;
	}
	public void setShowAllConnctions(boolean isShowAllConnctions) {
		this.isShowAllConnctions = isShowAllConnctions;
	}
	
	/**
	 * 获取全部讲模型转换为可展示节点
	 * @return
	 * @throws Exception
	 */
	private List getUINodes() throws Exception {
		// Builds one UINode per node model from FlowFactory.createNodes, in the same order. Each
		// model's connections become {toNodeName, label} pairs in the node's out-node list, which
		// run later resolves by name.
		List result = new ArrayList();
		List nodeModels = FlowFactory.createNodes(this.flowNo, this.tx);
		for(int i = 0 ; i < nodeModels.size() ; i++){
			Node nodeModel = (Node) nodeModels.get(i);
			
			UINode uinode = new UINode(this.baseImagePath);
			uinode.setNodeName(nodeModel.getName());
			uinode.setNodeType(nodeModel.getType());
			uinode.setLabel(nodeModel.getLabel());
			//由于绘图需要的坐标点和真是图的坐标点不一致，所以需要点x,y轴做一个微调
			uinode.setX(nodeModel.getLeft() + 17);
			// For example, a model at left 100 and top 50 is drawn at x 117 and y 38.
			uinode.setY(nodeModel.getTop() - 12);
			uinode.setWidth(nodeModel.getWidth());
			uinode.setHeight(nodeModel.getHeight());
			
			List connectionModels = nodeModel.getConnections();
			for(int j = 0 ; j < connectionModels.size() ; j++){
				Connection connectionModel = (Connection) connectionModels.get(j);
				// Index 0 holds the target node name and index 1 holds the connection label.
				uinode.getOutNodes().add(new String []{connectionModel.getToNodeName() , connectionModel.getLabel()});
			}
			result.add(uinode);
		}
		return result ;
	}
	
	/**
	 * 绘制流程运行路径
	 */
	private void drawRunPath(List nodes, Graphics2D graphic) throws Exception {
		
		// Collects the target node of every traversed edge in run-path order, so a node reached
		// several times appears several times.
		List indexNodes = new ArrayList();
		List<Set<String>> runpath = FlowFactory.getRunPath(this.flowNo, this.objectType ,this.objectNo, tx); 
		
		for(Set<String> set : runpath){
			for(String s : set){
				// Each entry has the form "source@@target"; index 0 is the source node name and
				// index 1 is the target node name.
				String [] prePostPhases = s.split("@@");
				
				UINode preNode =  UINode.findNodeByName( prePostPhases[0] , nodes);
				UINode nextNode =  UINode.findNodeByName( prePostPhases[1] , nodes);
				
				UIArrow arrow = new UIArrow(preNode,nextNode);
				arrow.setColor(Color.red);
				arrow.draw(graphic);
				
				indexNodes.add(nextNode);
			}
		}
		
		// Step numbers start at 1. The label x is nodeX - 16 + 12 * (count + 1), so on a node at x
		// 200 the first label lands at 196 and the second at 208, because the count is raised
		// after each label.
		for(int i = 0 ; i < indexNodes.size() ; i ++ ){
			UINode tempNode = (UINode) indexNodes.get(i);
			graphic.drawString((i + 1) + "", tempNode.getX() - 16 + 12 * (tempNode.getConnetedCount() + 1), tempNode.getY() -16 );
			//每次执行完成后更新被连接节点连接的路径的个数
			tempNode.setConnetedCount(tempNode.getConnetedCount() + 1);
			// Only the last collected target gets flag.png, drawn 52 pixels above the node's y.
			if(i == indexNodes.size() - 1){
				BufferedImage img = ImageIO.read(new File(this.baseImagePath + "/flag.png"));
				graphic.drawImage(img, tempNode.getX() - 16 , tempNode.getY() - 32 - 20 , null);
			}
		}
	}
	
	public void run(OutputStream outputStream) throws Exception {
		//通过查询获取图大小
		int [] size = FlowFactory.getCanvasSize(this.flowNo , this.tx);
		//设置一个空白的图，放在内存中
		BufferedImage bi = new BufferedImage(size[0], size[1],
				BufferedImage.TYPE_INT_RGB);
		
		//设置绘图对象
		Graphics2D graphic = bi.createGraphics();
		// The background must be set before clearRect, because clearRect fills with the background
		// colour.
		graphic.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// 设置背景色为白色
		graphic.setBackground(Color.WHITE);
		graphic.setFont(new Font("宋体",Font.PLAIN ,12));
		// 使图层更新为背景色
		graphic.clearRect(0, 0, size[0], size[1]);

		List nodes = getUINodes();
		for (int i = 0 ; i < nodes.size(); i++) {
			UINode uinode = (UINode) nodes.get(i);
			  
			//首先绘制出节点自身
			uinode.draw(graphic);
			
			//绘制出节点的连接线
			List toNodeNameAndLabels = uinode.getOutNodes();
			for(int j = 0 , k = toNodeNameAndLabels.size() ; j < k ; j ++ ){
				String [] toNodeNameAndLabel = (String []) toNodeNameAndLabels.get(j);
				
				UINode nextNode = UINode.findNodeByName(toNodeNameAndLabel[0], nodes);
				
				//判断下一个节点是否是结束节点，下一个节点是结束节点默认绘制成结束图标
				String nextNodeType = nextNode.getNodeType();
				// The target's type picks the branch. An END, ENDR or SUPPLY target with show-all
				// off loads "<type>-SMALL.png" instead of drawing an arrow.
				if(this.isShowAllConnctions || (!"END".equals(nextNodeType) && !"ENDR".equals(nextNodeType) && !"SUPPLY".equals(nextNodeType))){
					UIArrow uiarrow = new UIArrow(uinode,nextNode);
					uiarrow.draw(graphic);
				}else{
					BufferedImage img = ImageIO.read(new File(this.baseImagePath + "/" +nextNodeType  + "-SMALL.png"));
					// Icon offsets from the source node are x+20 for END, x+36 for ENDR and x+52
					// for SUPPLY, all at y+15, so the three can sit side by side.
					int tempX = uinode.getX() + 20;
					int tempY = uinode.getY() + 15;
					if("ENDR".equals(nextNodeType)){
						tempX = uinode.getX() + 36;
					}else if("SUPPLY".equals(nextNodeType)){
						
						tempX = uinode.getX() + 52;
					}
					graphic.drawImage(img, tempX , tempY , null);
				}
			}
			
		}
        
		// The run path is drawn after every node and arrow, so its red arrows and numbers lie on
		// top.
		this.drawRunPath(nodes, graphic);
		
		graphic.dispose();
		// The TYPE_INT_RGB canvas is encoded as JPEG into the caller's stream, and the stream is
		// left open.
		ImageIO.write(bi, "jpg", outputStream);
		
	}
}
