/* Tabs ("tab") or strips ("strip") of a page: each item has a script that opens its page; choosing an
   item runs it. */
function TabStrip(id, name, type, container){
	this.id = id;
	this.type = type;
	this.container = container;
	this.items = [];
	this.selected = null;
}
TabStrip.prototype.addDataItem = function(id, text, script, enabled, close, height){
	this.items.push({id: id, text: text, script: script, height: height});
};
TabStrip.prototype.addItem = function(id, text, script){
	this.addDataItem(id, text, script, true, true);
	this.selected = id;
	this.init();
};
TabStrip.prototype.setSelectedItem = function(id){
	this.selected = id;
};
TabStrip.prototype.init = function(){
	var self = this, box = document.querySelector(this.container);
	box.innerHTML = "";
	this.items.forEach(function(item){
		var a = document.createElement("a");
		a.href = "javascript:void(0);";
		a.textContent = item.text;
		a.className = "tabstrip_" + self.type + (item.id == self.selected ? " selected" : "");
		if(item.height) a.style.height = item.height;
		a.onclick = function(){ self.selected = item.id; self.init(); if(item.script) new Function(item.script)(); };
		box.appendChild(a);
	});
	var frame = document.createElement("iframe");
	frame.name = "TabContentFrame";
	box.appendChild(frame);
};
