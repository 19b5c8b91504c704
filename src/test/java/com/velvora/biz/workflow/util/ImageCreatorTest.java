/*
 * Runs the application of object D001 past its first phase and commits it. It then renders the
 * credit flow diagram for D001 and for D000 into PNG-readable bytes and counts strongly red
 * pixels, expecting none for D000 and more than 100 for D001. Because the flow rows were
 * committed, they are deleted in finally through a fresh transaction that is committed too.
 */
package com.velvora.biz.workflow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvora.TestStart;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.biz.workflow.FlowService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The diagram of the credit flow: the model in grey, the path an object took in red.
 */
public class ImageCreatorTest {
	private static final String IMAGES = "WebContent/Frame/page/resources/images/flow";

	private static int redPixels(String objectNo) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ImageCreator("CreditFlow", "CreditApply", objectNo, null, IMAGES).run(out);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		int red = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++) {
				int rgb = image.getRGB(x, y);
				// A pixel counts as red when its red channel is above 200 and green and blue are
				// both below 80. For example, 0xE03020 (224, 48, 32) counts, while grey 0x808080
				// does not.
				if ((rgb >> 16 & 0xff) > 200 && (rgb >> 8 & 0xff) < 80 && (rgb & 0xff) < 80)
					red++;
			}
		return red;
	}

	@Test
	public void theDiagramDrawsThePathTakenInRed() throws Exception {
		TestStart.start();
		FlowService fs = new FlowService();
		JBOTransaction tx = JBOFactory.createJBOTransaction();
		fs.initFlow("CreditApply", "D001", "test01", tx);
		String task = JBOFactory.getBizObjectManager("jbo.sys.FLOW_TASK", tx).createQuery("ObjectNo='D001'")
				.getSingleResult(false).getString("SerialNo");
		fs.commitAction(task, "verify03 合规审查员", "提交", "", tx);
		tx.commit();
		try {
			// D000 has no flow started in this test, so its diagram should carry no red path.
			assertEquals(0, redPixels("D000"));
			assertTrue(redPixels("D001") > 100);
		} finally {
			tx = JBOFactory.createJBOTransaction();
			fs.delete("D001", "CreditApply", tx);
			tx.commit();
		}
	}
}
