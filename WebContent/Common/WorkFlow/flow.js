// The flow pages' calls and lists. FLOW.ctx is the context path, FLOW.user the signed-on user.
var FLOW = {ctx: '', user: ''};

// Posts a service message to the url and answers its body, or null after telling of a failure.
function flowCall(url, body) {
	body = body || {};
	body.UserID = FLOW.user;
	var xhr = new XMLHttpRequest();
	xhr.open('POST', FLOW.ctx + url, false);
	xhr.setRequestHeader('Content-Type', 'application/json;charset=UTF-8');
	xhr.send(JSON.stringify({sysHead: {userId: FLOW.user}, appHead: {firstRow: 0, maxRows: 0}, body: body}));
	var sm = JSON.parse(xhr.responseText);
	if (sm.sysHead.responseCode != '0') {
		alert(sm.sysHead.responseMessage);
		return null;
	}
	return sm.body;
}

// A row's value of the name, whatever its case.
function flowValue(row, name) {
	for (var k in row)
		if (k.toLowerCase() == name.toLowerCase())
			return row[k] == null ? '' : String(row[k]);
	return '';
}

function flowText(s) {
	return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
}

// Fills the table with the rows, columns [name, header], a radio before each row.
var flowRows = [];
function flowTable(id, columns, rows) {
	flowRows = rows || [];
	var html = '<tr><th></th>';
	for (var i = 0; i < columns.length; i++)
		html += '<th>' + flowText(columns[i][1]) + '</th>';
	html += '</tr>';
	for (var r = 0; r < flowRows.length; r++) {
		html += '<tr><td><input type="radio" name="flowRow" value="' + r + '"></td>';
		for (var c = 0; c < columns.length; c++)
			html += '<td>' + flowText(flowValue(flowRows[r], columns[c][0])) + '</td>';
		html += '</tr>';
	}
	document.getElementById(id).innerHTML = html;
}

// The row chosen, or null after asking for one.
function flowSelected() {
	var radios = document.getElementsByName('flowRow');
	for (var i = 0; i < radios.length; i++)
		if (radios[i].checked)
			return flowRows[radios[i].value];
	alert('请选择一条记录');
	return null;
}

function flowOpen(url) {
	window.open(FLOW.ctx + url);
}

// The diagram of the object's flow with its path, opened as a page through the redirector.
function flowImage(flowNo, objectType, objectNo) {
	flowOpen('/Redirector?ComponentURL=/Common/WorkFlow/FlowImage.jsp&TargetWindow=_blank&FlowNo=' + encodeURIComponent(flowNo)
			+ '&ObjectType=' + encodeURIComponent(objectType) + '&ObjectNo=' + encodeURIComponent(objectNo));
}
