package com.velvora.are.util.conf;

import com.velvora.are.AREException;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * An XML configuration file read into a tree of Nodes.
 */
public class Configuration {
	private Node rootNode;

	public void loadFromStream(InputStream in) throws AREException {
		try {
			rootNode = new Node(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
		} catch (Exception e) {
			throw new AREException("CONF", "cannot read the configuration", e);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				// already read or failed
			}
		}
	}

	public Node getRootNode() {
		return rootNode;
	}
}
