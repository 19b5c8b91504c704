/*
 * Builds the default work-tip list from the etc/worktips.json configuration source. Each JSON
 * entry becomes a WorkTip, which is appended to the inherited information list. If no source is
 * found, the list stays empty. If reading fails, only the tips built so far remain, and the
 * failure is only logged.
 */
package com.velvora.app.worktip;

import com.velvora.are.ARE;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonDecoder;
import com.velvora.are.lang.json.JsonElement;
import com.velvora.are.util.conf.ConfigurationSource;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.stream.Collectors;

/**
 * <pre>
 * 默认工作提示实现
 * </pre>
 * @see WorkTips
 */
public class DefaultWorkTips extends WorkTips {

	public DefaultWorkTips() {
		//初始化配置文件中的待办列表
		ConfigurationSource cfs = ConfigurationSource.findConfigurationSource(new String[]{"etc/worktips.json"});
		//未找到配置文件时不加载任何提示
		if (cfs == null) {
			return;
		}
		try(InputStream is = cfs.getInputStream()) {
			try(InputStreamReader isr = new InputStreamReader(is, "UTF-8")) {
				try(BufferedReader br = new BufferedReader(isr)) {
					// The lines are joined back with the platform separator. Joining keeps their
					// original order even though the stream is parallel.
					String s = br.lines().parallel().collect(Collectors.joining(System.lineSeparator()));
					Json worktips = JsonDecoder.decode(s);
					for (JsonElement je : worktips) {
						Json info = je.getJson();
						// The label gets the "<em></em>件" suffix and the action is left empty; the
						// runner and expand values are taken straight from the entry.
						WorkTip worktip = new WorkTip(info.getString("label") + "<em></em>件", info.getString("runner"), "", info.getBoolean("expand"));
						information.add(worktip);
					}
				}
			}
		} catch (Exception e) {
			ARE.getLog(DefaultWorkTips.class).error("初始工作提示对象失败！" + e.getLocalizedMessage());
		}	
	}

}
