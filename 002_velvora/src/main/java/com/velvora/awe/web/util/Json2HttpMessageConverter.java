/*
 * Lets Spring MVC read and write ServiceMessage bodies as JSON for the application/json media
 * types. Both directions take the charset from the Content-Type header when it names one and fall
 * back to UTF8 otherwise. Reading buffers the whole body as text before handing it to
 * ServiceMessageTools.decodeJson, and writing encodes the message with
 * ServiceMessageTools.encodeJson and writes the string out.
 */
package com.velvora.awe.web.util;

import com.velvora.are.AREException;
import com.velvora.are.bm.ServiceMessage;
import com.velvora.are.bm.ServiceMessageTools;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

public class Json2HttpMessageConverter extends AbstractHttpMessageConverter<ServiceMessage> {


	public Json2HttpMessageConverter() {
		super(new MediaType[]{MediaType.APPLICATION_JSON_UTF8,MediaType.APPLICATION_JSON});
	}


	@Override
	protected boolean supports(Class<?> paramClass) {
		// Accepts ServiceMessage and any subclass of it, so subclass parameter and return types
		// use this converter too.
		return ServiceMessage.class.isAssignableFrom(paramClass);
	}


	@Override
	protected ServiceMessage readInternal(Class<? extends ServiceMessage> paramClass, HttpInputMessage paramHttpInputMessage)
			throws IOException, HttpMessageNotReadableException {
		String encoding = "UTF8";
		HttpHeaders headers = paramHttpInputMessage.getHeaders();
		MediaType mediaType = headers.getContentType();
		if (mediaType != null) {
			Charset cs =  mediaType.getCharset();
			encoding = cs==null?"UTF8":cs.displayName();
		}
		Reader r = new InputStreamReader(paramHttpInputMessage.getBody(),encoding);
		// Copies the body in 1024-character chunks until read returns -1, so a body of any length
		// is collected whole; an empty body gives an empty string to the decoder.
		char[] cbuf = new char[1024];
		CharArrayWriter buff = new CharArrayWriter();
		int p = -1;
		while ((p = r.read(cbuf)) >= 0) {
			buff.write(cbuf,0,p);
		}
		try {
			return ServiceMessageTools.decodeJson(buff.toString(), "yyyy-MM-dd HH:mm:ss");
		} catch (AREException e) {
			// Decoder failures become HttpMessageNotReadableException, which Spring treats as an
			// unreadable request body.
			throw new HttpMessageNotReadableException("decodeJson error",e,paramHttpInputMessage);
		} 
	}


	@Override
	protected void writeInternal(ServiceMessage paramT, HttpOutputMessage paramHttpOutputMessage) throws IOException,
			HttpMessageNotWritableException {
		String encoding = "UTF8";
		HttpHeaders headers = paramHttpOutputMessage.getHeaders();
		MediaType mediaType = headers.getContentType();
		if (mediaType != null) {
			Charset cs =  mediaType.getCharset();
			encoding = cs==null?"UTF8":cs.displayName();
		}
		Writer out = new OutputStreamWriter(paramHttpOutputMessage.getBody(),encoding);
		String jsonStr = ServiceMessageTools.encodeJson(paramT);
		out.write(jsonStr);
		out.close();//必须关闭，否则jsonStr可能会有不完整
	}


	
}
