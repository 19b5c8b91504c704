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
	var editable = DZ[i][0][2] == 0;
	if (editable) tr.prepend('<th></th>');
	$.each(rows, function (r, row) {
		tr = $('<tr></tr>').appendTo(table);
		if (editable) tr.append('<td><input type="radio" name="DWRow' + i + '" value="' + r + '"></td>');
		if (onRowClick) tr.css('cursor', 'pointer').click(function () { onRowClick(row, r); });
		for (var c = 0; c < cols.length; c++) {
			if (cols[c][14] == 2) sums[c] = (sums[c] || 0) + dwNumber(row[c]);
			if (cols[c][2] != 1) continue;
			var td = $('<td></td>').css('text-align', ['left', 'center', 'right'][cols[c][8] - 1] || 'left').appendTo(tr);
			if (!editable || cols[c][3] == 1) { td.text(dwCodeName(cols[c], row[c])); continue; }
			var a = cols[c][20], input = a && a.length ? $('<select></select>') : $('<input size="10">');
			for (var k = 0; a && k < a.length - 1; k += 2) input.append($('<option></option>').val(a[k]).text(a[k + 1]));
			input.val(row[c]).appendTo(td).change((function (r, c) {
				return function () { DZ[i][2][r][c] = $(this).val(); AsList.changed[r] = true; };
			})(r, c));
		}
	});
	if (bSum) {
		tr = $('<tr class="dw_sum"></tr>').appendTo(table);
		if (editable) tr.append('<td></td>');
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

/* the rule methods of the forms' checks (JQueryForm); Class rules are checked by the server on saving */
if (window.jQuery && $.validator) {
	$.validator.addMethod('required0', function (v, e) { return $.trim(v) != ''; });
	$.validator.addMethod('regular', function (v, e, p) { return this.optional(e) || new RegExp(p[0]).test(v); });
	$.validator.addMethod('minx', function (v, e, p) { return this.optional(e) || p === undefined || dwNumber(v) >= p; });
	$.validator.addMethod('maxx', function (v, e, p) { return this.optional(e) || p === undefined || dwNumber(v) <= p; });
	$.validator.addMethod('commCompare', function (v, e, p) {
		var o = $(p[0]).val();
		return this.optional(e) || o == '' || eval('v' + p[1] + 'o');
	});
	$.validator.addMethod('expressions', function (v, e, p) {
		for (var k = 0; k < p.length; k++) {
			if (p[k].scope == 'server' || p[k].scope == 'none') continue;
			if (!eval(p[k].expression.replace(/#ROW_INDEX/g, '0').replace(/#\{(\w+)\}/g, "getItemValue(0,0,'$1')"))) {
				if (this.settings.messages[e.name]) this.settings.messages[e.name].expressions = p[k].message;
				return false;
			}
		}
		return true;
	});
	$.validator.addMethod('classcheck', function () { return true; });
}
function getItemValue(i, row, col) { return $('#myiframe0 [name=' + col.toUpperCase() + ']').val(); }

/* saving a form: the fields of its columns go to SaveInfo.jsp; a saved record is shown again by its key */
var AsForm = {
	fields: function (names) {
		var o = {};
		$.each(names, function (k, n) {
			var f = $('#myiframe0 [name=' + n + ']');
			o[n] = f.is(':radio') ? f.filter(':checked').val() || '' : f.val();
		});
		return o;
	},
	save: function () {
		var f = $('#myiframe0');
		if (!f.valid()) return;
		f.find('[name=SYS_ACTION]').val('save');
		f.find('[name=UPDATED_FIELD]').val(DisplayFields[0].join(','));
		$.post(DWContextPath + '/Frame/page/ow/SaveInfo.jsp', f.serialize(), AsForm.saved, 'json');
	},
	saved: function (r) {
		if (r.status != 'success') { $('#DWErrors').html(r.errors); return; }
		location.href = DWViewURL + '&' + $.param(r.keys);
	},
	/* a form and the edited rows of list 0 saved together (MultiPageSaver) */
	saveAll: function (keys) {
		var f = $('#myiframe0');
		if (!f.valid()) return;
		var all = AsForm.fields(DisplayFields[0]), upd = {};
		$.each(all, function (n, v) { all[n] = upd[n] = encodeURIComponent(v == null ? '' : v); });
		var data = {info0: {type: 'info', action: 'save', serializedAsd: f.find('[name=SERIALIZED_ASD]').val(),
			serializedJbo: f.find('[name=SERIALIZED_JBO]').val(), updatedFields: upd, allFieldValues: all},
			list0: {type: 'list', action: 'save', serializedAsd: DZ[0][0][8], serializedJbo: DZ[0][0][9] || '',
			updatedFields: encodeURIComponent(AsList.xml(0)), selectedRows: '', curpage: '0'}};
		$.post(DWContextPath + '/Frame/page/ow/MultiSave.jsp', {data: JSON.stringify(data)}, function (text) {
			var r = eval('(' + text + ')');
			if (r.status == 'success') location.href = DWViewURL + '&' + $.param(keys);
			else $('#DWErrors').html(r.errors);
		}, 'text');
	}
};

/* editable lists: the changed rows as <root><row index><col name>value</col></row></root>, saving and deleting through SaveList.jsp */
var AsList = {
	changed: {},
	xml: function (i) {
		var cols = DZ[i][1], x = '<root>';
		$.each(AsList.changed, function (r) {
			x += '<row index="' + r + '">';
			for (var c = 0; c < cols.length; c++) {
				var v = String(DZ[i][2][r][c]).replace(/&/g, '⊙≌□').replace(/</g, '⊙l≌t□').replace(/>/g, '⊙g≌t□');
				x += '<col name="' + cols[c][15].toUpperCase() + '">' + v + '</col>';
			}
			x += '</row>';
		});
		return x + '</root>';
	},
	post: function (i, action, jbo, data) {
		$.post(DWContextPath + '/Frame/page/ow/SaveList.jsp', {SYS_ACTION: action, SERIALIZED_ASD: DZ[i][0][8], SERIALIZED_JBO: jbo, data: data},
			function (r) { if (r.status == 'success') document.getElementById('DWFilterForm').submit(); else $('#DWErrors').html(r.errors); }, 'json');
	},
	save: function (i) { AsList.post(i, 'save', DZ[i][0][9], AsList.xml(i)); },
	remove: function (i) {
		var r = $('input[name=DWRow' + i + ']:checked').val();
		if (r != null) AsList.post(i, 'delete', DZ[i][0][9].split(',')[r], '');
	}
};
