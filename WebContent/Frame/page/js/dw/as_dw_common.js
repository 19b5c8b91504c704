/* Draws the data windows the server writes into DZ and serves the controls of its forms. */
var DZ = [], filterNames = [], aDWfilterTitles = [], s_r_c = [], s_p_s = [], s_p_c = [], s_c_p = [];
var _user_validator = [], DisplayFields = [], DWColIndexNameMap = [], DisplayDONO = '', bDWConvertCode = true, mDoFilterType = {};
var TableFactory = {}, TableBuilder = {}, TablePage = {PageTexts: {}};

function dwText(s) { return TablePage.PageTexts[s] || s; }
function dwNumber(v) { var n = parseFloat(String(v).replace(/,/g, '')); return isNaN(n) ? 0 : n; }

/* the name of a code value: column slot 20 holds '', '', code, name, code, name ... */
function dwCodeName(col, v) {
	var a = col[20];
	if (!bDWConvertCode || !a) return v;
	for (var k = 2; k < a.length - 1; k += 2) if (a[k] == v) return a[k + 1];
	return v;
}

/* a number in the column's check format: 2 two decimals, 5 none, 1x x-10 decimals */
function dwFormat(n, fmt) {
	var d = fmt == 2 ? 2 : fmt == 5 ? 0 : fmt > 10 ? fmt - 10 : -1;
	if (d < 0) return String(n);
	var s = n.toFixed(d).split('.');
	return s[0].replace(/\B(?=(\d{3})+(?!\d))/g, ',') + (s.length > 1 ? '.' + s[1] : '');
}

/* list i: headers, rows with code names, the sum row (slot 14: 2 sum of the page, 3 the server's sum) and paging */
TableFactory.draw = function (i, target, onRowClick) {
	var cols = DZ[i][1], rows = DZ[i][2] || [], sums = [], bSum = false;
	var table = $('<table class="dw_list" border="1" cellspacing="0"></table>'), tr = $('<tr></tr>').appendTo(table);
	for (var c = 0; c < cols.length; c++) {
		if (cols[c][2] == 1) $('<th></th>').text(cols[c][0]).appendTo(tr);
		if (cols[c][14] == 2 || cols[c][14] == 3) bSum = true;
	}
	$.each(rows, function (r, row) {
		tr = $('<tr></tr>').appendTo(table);
		if (onRowClick) tr.css('cursor', 'pointer').click(function () { onRowClick(row, r); });
		for (var c = 0; c < cols.length; c++) {
			if (cols[c][14] == 2) sums[c] = (sums[c] || 0) + dwNumber(row[c]);
			if (cols[c][2] == 1) $('<td></td>').css('text-align', ['left', 'center', 'right'][cols[c][8] - 1] || 'left')
				.text(dwCodeName(cols[c], row[c])).appendTo(tr);
		}
	});
	if (bSum) {
		tr = $('<tr class="dw_sum"></tr>').appendTo(table);
		for (var c = 0; c < cols.length; c++) {
			if (cols[c][2] != 1) continue;
			var v = cols[c][14] == 3 ? (DZ[i][3] ? DZ[i][3][c] : '') : cols[c][14] == 2 ? dwFormat(sums[c] || 0, cols[c][12]) : '';
			$('<td></td>').css('text-align', 'right').text(v).appendTo(tr);
		}
	}
	$('#' + target).empty().append(table).append(TablePage.html(i));
};

/* "page x of n, rows" with previous, next and go-to; a page is fetched again through the filter form */
TablePage.html = function (i) {
	var p = $('<div class="dw_page"></div>'), cur = s_c_p[i], count = s_p_c[i];
	p.append($('<span></span>').text(dwText('共pageCount页 rowCount条').replace('pageCount', count).replace('rowCount', s_r_c[i]) + ' '));
	if (cur > 0) $('<a href="#"></a>').text(dwText('上一页')).click(function () { TablePage.go(cur - 1); return false; }).appendTo(p);
	p.append(' ' + (cur + 1) + ' ');
	if (cur < count - 1) $('<a href="#"></a>').text(dwText('下一页')).click(function () { TablePage.go(cur + 1); return false; }).appendTo(p);
	var t = dwText('到第Page页').split('Page'), input = $('<input size="3">');
	p.append(' ' + t[0]).append(input).append(t[1] || '');
	$('<input type="button">').val(dwText('确定')).click(function () { TablePage.go(parseInt(input.val(), 10) - 1); }).appendTo(p);
	return p;
};
TablePage.go = function (page) {
	var f = document.getElementById('DWFilterForm');
	if (isNaN(page) || page < 0) return;
	f.DWCurPage.value = page;
	f.submit();
};

/* form controls */
function showItemTips(o) { }
function hideItemTips(o) { }
function wordlimit(o, e) { return true; }
function isIEBrowser() { return false; }
function MRCheckDate(o) {
	if (o.value != '' && !/^\d{4}\/\d{2}\/\d{2}$/.test(o.value)) { alert(o.title); o.value = ''; }
}
function SelectDate(o, fmt) {
	var v = prompt(fmt.replace(/\\/g, ''), o.value);
	if (v != null) { o.value = v; MRCheckDate(o); }
}
function errorPlaceRule(error, element) { error.insertAfter(element); }

/* province, city and district selects of an Address control */
var AS_Address = {
	fill: function (select, list, title) {
		select.empty().append($('<option value=""></option>').text(title));
		var a = list ? list.split(',') : [];
		for (var k = 0; k < a.length - 1; k += 2) select.append($('<option></option>').val(a[k]).text(a[k + 1]));
	},
	setCity: function (name, prov) {
		$.get(DWContextPath + '/Frame/page/ow/Address.jsp', {prov: prov}, function (list) {
			AS_Address.fill($('#City_' + name), $.trim(list), '-选择城市-');
			AS_Address.fill($('#' + name), '', '-选择区县-');
		});
	},
	setArea: function (name, city) {
		$.get(DWContextPath + '/Frame/page/ow/Address.jsp', {city: city}, function (list) {
			AS_Address.fill($('#' + name), $.trim(list), '-选择区县-');
		});
	}
};

/* autocomplete: the keys of the column that begin with what is typed, from AutoComplete.jsp */
function searchSuggest(url, input, dono, colName, keyCode) {
	if (keyCode == 38 || keyCode == 40 || keyCode == 13) return;
	$.getJSON(url, {dono: dono, colName: colName, key: input.value}, function (list) {
		var box = $('#DWSuggest_' + input.id);
		if (box.length == 0) box = $('<div class="dw_suggest"></div>').attr('id', 'DWSuggest_' + input.id).insertAfter(input);
		box.empty();
		$.each(list, function (k, item) {
			$('<div></div>').text(item.title).attr('value', item.value).mousedown(function () { input.value = item.value; box.remove(); }).appendTo(box);
		});
	});
}
function inputUpDown(url, input, dono, colName, keyCode) {
	var items = $('#DWSuggest_' + input.id + ' div'), k = items.index($('#DWSuggest_' + input.id + ' .dw_on'));
	if (keyCode != 38 && keyCode != 40) return;
	items.removeClass('dw_on').css('background', '');
	k = keyCode == 40 ? Math.min(k + 1, items.length - 1) : Math.max(k - 1, 0);
	items.eq(k).addClass('dw_on').css('background', '#ddd');
}
function inputEnter(input, keyCode) {
	var on = $('#DWSuggest_' + input.id + ' .dw_on');
	if (keyCode == 13 && on.length) { input.value = on.attr('value'); clearResource(input); return false; }
}
function clearResource(input) { setTimeout(function () { $('#DWSuggest_' + input.id).remove(); }, 200); }
