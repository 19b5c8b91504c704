/*
 * Builds a standalone MockMvc around LanguageRestController with Json2HttpMessageConverter, so
 * requests and answers are ServiceMessage JSON with sysHead and body, without loading the other
 * controllers. Two services are checked: the calendar labels and the date range picker's options.
 */
package com.velvora.awe.web.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.velvora.TestStart;
import com.velvora.awe.web.util.Json2HttpMessageConverter;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/**
 * The language service: calendar labels and the date range picker's options as ServiceMessage JSON.
 */
public class LanguageRestControllerTest {

	@Test
	public void languageServiceAnswersTheLabels() throws Exception {
		TestStart.start();
		// Only this controller and the JSON converter are registered, so the paths below reach
		// nothing else.
		MockMvc mvc = MockMvcBuilders.standaloneSetup(new LanguageRestController())
				.setMessageConverters(new Json2HttpMessageConverter()).build();
		mvc.perform(post("/Language/Calendar/getLangs.serv").contentType(MediaType.APPLICATION_JSON).content("{\"body\":{}}"))
				.andExpect(jsonPath("$.sysHead.responseCode").value("0"))
				.andExpect(jsonPath("$.body.CalendarLanguage.months[11]").value("12"));
		// The rangeLables sent in the request come back under ranges, while locale.applyLabel is
		// filled in by the service.
		mvc.perform(post("/Language/DateRangePicker/getOptions.serv").contentType(MediaType.APPLICATION_JSON)
				.content("{\"body\":{\"rangeLables\":{\"today\":\"今天\"}}}"))
				.andExpect(jsonPath("$.body.DateRangePickerOptions.locale.applyLabel").value("确定"))
				.andExpect(jsonPath("$.body.DateRangePickerOptions.ranges.today").value("今天"));
	}
}
