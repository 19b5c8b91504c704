/*
 * Runs the rich-text editor's Uploader on a multipart file built by AttachmentTest.upload and
 * checks the state JSON it returns. The configuration allows only .png and .jpg under a byte limit
 * and saves beneath a temporary root directory. In the success case the saved file is read back
 * from the root directory plus the returned url, tying the answer to the stored bytes.
 */
package com.velvora.awe.ueditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvora.TestStart;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonDecoder;
import com.velvora.awe.common.attachment.AttachmentTest;
import com.velvora.awe.ueditor.upload.Uploader;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rich-text editor's uploads and the state JSON they answer.
 */
public class UploaderTest {
	private static Path root;

	@BeforeClass
	public static void start() throws Exception {
		TestStart.start();
		// One temporary directory serves as rootPath for every upload in the class.
		root = Files.createTempDirectory("ueditor");
	}

	private static Map<String, Object> conf(long maxSize) {
		Map<String, Object> conf = new HashMap<String, Object>();
		conf.put("fieldName", "upfile");
		conf.put("maxSize", maxSize);
		conf.put("allowFiles", new String[] {".png", ".jpg"});
		// The savePath placeholders expand to an eight-digit date and four random digits around
		// the original base name, which the url pattern below checks.
		conf.put("savePath", "/ueditor/image/{yyyy}{mm}{dd}/{filename}_{rand:4}");
		conf.put("rootPath", root.toString());
		return conf;
	}

	private static String upload(String fileName, byte[] content, long maxSize) throws Exception {
		return new Uploader(AttachmentTest.upload("upfile", fileName, content), conf(maxSize)).doExec().toJSONString();
	}

	@Test
	public void imageUploadAnswersItsStateAndUrl() throws Exception {
		byte[] content = "PNG image".getBytes("UTF-8");
		// A Windows-style path with an upper-case extension: only the base name logo survives in
		// the url, and the type comes back lower-cased as .png, so the extension check ignores
		// case.
		Json state = JsonDecoder.decode(upload("C:\\图片\\logo.PNG", content, 1000));
		assertEquals("SUCCESS", state.getString("state"));
		assertEquals(".png", state.getString("type"));
		String url = state.getString("url");
		assertTrue(url, url.matches("/ueditor/image/\\d{8}/logo_\\d{4}\\.png"));
		assertArrayEquals(content, Files.readAllBytes(Paths.get(root.toString(), url)));
	}

	@Test
	public void tooLargeAndNotAllowedFilesAreRefused() throws Exception {
		// 1001 bytes against a maxSize of 1000 is refused, as is an .exe outside allowFiles, and
		// each refusal answers only a state field.
		assertEquals("{\"state\":\"文件大小超出限制\"}", upload("big.png", new byte[1001], 1000));
		assertEquals("{\"state\":\"不允许的文件格式\"}", upload("run.exe", new byte[10], 1000));
	}
}
