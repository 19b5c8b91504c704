-- Seed rows of the data source "als": one organisation, its users and their roles.

INSERT INTO PLOAN_SETUP (CURDEDUCTDATE) VALUES ('2026/12/01');
INSERT INTO LOAN_BALANCE (PUTOUTNO, BALANCE) VALUES ('04660100233501', 10000.00);

INSERT INTO ORG_INFO (ORGID, ORGNAME, ORGLEVEL, RELATIVEORGID, SORTNO, STATUS) VALUES ('100200', '总行', '0', '100200', '100200', '1');
INSERT INTO USER_INFO (USERID, USERNAME, PASSWORD, BELONGORG, STATUS, LANGUAGE, SKINPATH) VALUES
	('admin', '系统管理员', '21232F297A57A5A743894A0E4A801FC3', '100200', '1', 'zh_CN', 'Frame/resources/css/skins/blue'),
	('test01', '测试用户', 'E10ADC3949BA59ABBE56E057F20F883E', '100200', '1', 'en', 'Frame/resources/css/skins/gray');
INSERT INTO USER_ROLE (USERID, ROLEID, GRANTOR, STATUS) VALUES ('admin', '800', 'admin', '1'), ('admin', '000', 'admin', '1'),
	('test01', '800', 'admin', '1');

INSERT INTO CUSTOMER_INFO (CUSTOMERID, CUSTOMERNAME) VALUES ('C0001', '星河贸易有限公司');
INSERT INTO CUSTOMER_BELONG (CUSTOMERID, ORGID, USERID, BELONGATTRIBUTE) VALUES ('C0001', '100200', 'test01', '1');
INSERT INTO BUSINESS_TYPE (TYPENO, TYPENAME, SORTNO) VALUES ('1010', '短期流动资金贷款', '1010');
INSERT INTO FORMATDOC_TYPE (TYPENO, TYPETITLE) VALUES ('01', '调查报告');
INSERT INTO ERATE_INFO (CURRENCY, EFFICIENTDATE, PRICE) VALUES ('01', '2026/01/01', 1), ('02', '2026/01/01', 7.1), ('02', '2026/06/01', 7.2);

-- Applications are menu rows with an AppIcon; a SortNo's parent is its longest strict prefix.
INSERT INTO AWE_MENU_INFO (MENUID, SORTNO, MENUNAME, DISPLAYNAME, ICON, APPICON, URL, URLPARAM, ACCESSTYPE, REMARK, ISINUSE) VALUES
	('ALS7', '10', '信贷管理', '信贷管理', '', 'app_icon_als', '/Main.jsp', '', '1', '主应用', '1'),
	('SysManage', '1010', '系统管理', '系统管理', 'menu_icon_sys', '', '', '', '', '', '1'),
	('UserList', '101010', '用户管理', '用户管理', 'menu_icon_user', '', '/AppConfig/UserList.jsp', '', '1', '', '1'),
	('OrgList', '101020', '机构管理', '机构管理', 'menu_icon_org', '', '/AppConfig/OrgList.jsp', '', '1', '', '1'),
	('CodeList', '101030', '代码管理', '代码管理', 'menu_icon_code', '', '/AppConfig/CodeList.jsp', '', '1', '', '1'),
	('CustomerApp', '20', '客户管理', '客户管理', '', 'app_icon_customer', '/CustomerMain.jsp', '', '1', '客户应用', '1'),
	('CustomerList', '2010', '客户列表', '客户列表', 'menu_icon_customer', '', '/Customer/CustomerList.jsp', 'Type=1', '1', '', '1'),
	('OldMenu', '2020', '停用菜单', '停用菜单', '', '', '/Old.jsp', '', '1', '', '0');
INSERT INTO AWE_ROLE_INFO (ROLEID, ROLENAME, ROLESTATUS, SORTNO) VALUES ('000', '系统管理员', '1', '000'), ('800', '客户经理', '1', '800'),
	('900', '停用角色', '0', '900');
INSERT INTO AWE_ROLE_MENU (ROLEID, MENUID) VALUES ('000', 'ALS7'), ('000', 'SysManage'), ('000', 'UserList'), ('000', 'OrgList'),
	('800', 'CustomerApp'), ('800', 'CustomerList'), ('900', 'CodeList');
INSERT INTO AWE_RIGHT_INFO (RIGHTID, RIGHTNAME) VALUES ('R01', '代码维护');
INSERT INTO AWE_RIGHT_MENU (RIGHTID, MENUID) VALUES ('R01', 'CodeList');
INSERT INTO AWE_ROLE_RIGHT (ROLEID, RIGHTID) VALUES ('000', 'R01');
INSERT INTO AWE_ROLE_URL (ROLEID, URL) VALUES ('000', '/AppConfig/.*'), ('800', '/Customer/.*');
INSERT INTO AWE_HREF_INFO (HREF) VALUES ('/AppConfig/.*'), ('/Customer/.*');
INSERT INTO AWE_FUNCTION_URL (URL) VALUES ('/AppConfig/CodeList.jsp');

INSERT INTO CODE_CATALOG (CODENO, CODENAME, SORTNO) VALUES ('Language', '语言', '01'), ('YesNo', '是否', '02'),
	('DoFilterType', '查询条件', '03');
INSERT INTO CODE_LIBRARY (CODENO, ITEMNO, ITEMNAME, SORTNO, ITEMDESCRIBE, ATTRIBUTE1, ISINUSE) VALUES
	('Language', 'zh_CN', '简体中文', '01', '', '', '1'),
	('Language', 'en', 'English', '02', '', '', '1'),
	('YesNo', '1', '是', '01', '', 'Y', '1'),
	('YesNo', '2', '否', '02', '', 'N', '1'),
	('YesNo', '9', '未知', '09', '', '', '0'),
	('DoFilterType', 'Equals', '等于', '01', '', '', '1'),
	('DoFilterType', 'BeginsWith', '开始于', '02', '', '', '1'),
	('DoFilterType', 'Contains', '包含', '03', '', '', '1'),
	('DoFilterType', 'Area', '区间', '04', '', '', '1');
INSERT INTO AWE_DICT_ERRMSG (MSGNO, MSGTYPE, MSGTEXT, ENTEXT) VALUES
	('AWES0001', 'E', '系统未知错误', 'Unknown system error'),
	('AWES0002', 'E', '您没有此操作的权限', 'You have no right to do this'),
	('AJES0101', 'E', '空指针异常', 'Null pointer'),
	('AJES0103', 'E', '数据库操作异常', 'Database error');
INSERT INTO OBJECTTYPE_CATALOG (OBJECTTYPE, OBJECTNAME, SORTNO, OBJECTTABLE, KEYCOL, KEYCOLNAME, RIGHTTYPE, RELATIVETABLE) VALUES
	('Customer', '客户', '01', 'CUSTOMER_INFO', 'CustomerID', 'CustomerName', 'All', ''),
	('Org', '机构', '02', 'ORG_INFO', 'OrgID', 'OrgName', 'All', '');
INSERT INTO OBJECTTYPE_RELA (OBJECTTYPE, RELAOBJECTTYPE, DISPLAYNAME, SORTNO) VALUES ('Customer', 'Org', '所属机构', '01');

-- One data object: the list of users.
INSERT INTO DATAOBJECT_CATALOG (DONO, DONAME, DOTYPE, DOCLASS, ISINUSE, COLCOUNT, JBOCLASS, JBOFROM, JBOWHERE, JBOORDER, EXPORTFLAG,
	ISVALIDATE) VALUES ('UserList', '用户列表', '1', '1', '1', '2', 'jbo.sys.USER_INFO', 'O', '1=1', 'O.UserID', '1', '0');
INSERT INTO DATAOBJECT_LIBRARY (DONO, COLINDEX, SORTNO, ISINUSE, COLTABLENAME, COLACTUALNAME, COLNAME, COLTYPE, COLHEADER,
	COLEDITSTYLE, COLALIGN, COLVISIBLE, COLREADONLY, COLREQUIRED, COLSORTABLE, ISFILTER, COLSPAN) VALUES
	('UserList', '010', '010', '1', 'O', 'UserID', 'UserID', 'String', '用户编号', 'Text', '1', '1', '1', '1', '1', '1', 1),
	('UserList', '020', '020', '1', 'O', 'UserName', 'UserName', 'String', '用户名称', 'Text', '1', '1', '0', '1', '1', '1', 1),
	('UserList', '030', '030', '0', 'O', 'Email', 'Email', 'String', '电子邮件', 'Text', '1', '1', '0', '0', '0', '0', 1);
INSERT INTO DATAOBJECT_COL_VALIDATE (SERIALNO, DONO, COLNAME, VALIDATORNAME, PARAM1, USESTATUS, ISINUSE) VALUES
	('V0001', 'UserList', 'UserName', 'MaxLength', '80', '1', '1');

-- Security options: password expiry days (0301), failed logons before the lock (0401), role change
-- audit (0501), and the password rules in use (101 length, 104 a digit).
INSERT INTO SECURITY_AUDIT (ITEMNO, ITEMNAME, ITEMVALUE, ISINUSE, CODETYPE) VALUES
	('0301', '密码有效天数', '90', 'Y', 'SecurityOption'), ('0401', '允许登录失败次数', '5', 'Y', 'SecurityOption'),
	('0501', '角色变更审计', '', 'N', 'SecurityOption'), ('101', '密码最小长度', '6', 'Y', 'PasswordRules'),
	('104', '密码必须包含数字', '', 'Y', 'PasswordRules');

-- The organisations as a data object of the service adapter (*.osrv), its name required (the
-- length validator the user list names is among the validators below).
INSERT INTO DATAOBJECT_CATALOG (DONO, DONAME, DOTYPE, DOCLASS, ISINUSE, COLCOUNT, JBOCLASS, JBOFROM, JBOWHERE, JBOORDER, EXPORTFLAG,
	ISVALIDATE) VALUES ('OrgInfo', '机构', '1', '1', '1', '2', 'jbo.sys.ORG_INFO', 'O', '1=1', 'O.OrgID', '1', '0');
INSERT INTO DATAOBJECT_LIBRARY (DONO, COLINDEX, SORTNO, ISINUSE, COLTABLENAME, COLACTUALNAME, COLNAME, COLTYPE, COLHEADER,
	COLEDITSTYLE, COLALIGN, COLVISIBLE, COLREADONLY, COLREQUIRED, COLSORTABLE, ISFILTER, COLSPAN) VALUES
	('OrgInfo', '010', '010', '1', 'O', 'OrgID', 'OrgID', 'String', '机构编号', 'Text', '1', '1', '0', '1', '1', '1', 1),
	('OrgInfo', '020', '020', '1', 'O', 'OrgName', 'OrgName', 'String', '机构名称', 'Text', '1', '1', '0', '1', '1', '0', 1);

-- A wizard of two steps; a group page whose second tab is a function URL that only role 000
-- holds; admin's quick links (the menu OldMenu is in no role); test01's work records.
INSERT INTO AWE_WIZARD_CATALOG (WIZARDID, WIZARDNAME) VALUES ('CustomerNew', '新增客户向导');
INSERT INTO AWE_WIZARD_LIBRARY (WIZARDID, ITEMNO, ITEMNAME, URL, PARAMS, SORTNO) VALUES
	('CustomerNew', '02', '所属机构', '/Customer/CustomerOrg.jsp', 'CustomerID=#{ObjectNo}&Type=Org', '20'),
	('CustomerNew', '01', '基本信息', '/Customer/CustomerInfo.jsp', 'CustomerID=#{ObjectNo}', '10');
INSERT INTO AWE_GROUP_CATALOG (GROUPID, GROUPNAME, DISPLAYTYPE, ISINUSE) VALUES ('CustomerView', '客户详情', '1', '1');
INSERT INTO AWE_GROUP_ITEM (GROUPID, ITEMNO, ITEMNAME, SORTNO, URL, PARAMS, ISINUSE) VALUES
	('CustomerView', '01', '客户信息', '01', '/Customer/CustomerInfo.jsp', 'Type=1', '1'),
	('CustomerView', '02', '代码维护', '02', '/AppConfig/CodeList.jsp', '', '1'),
	('CustomerView', '03', '停用页', '03', '/Old.jsp', '', '0');
INSERT INTO AWE_QUICK_HREF (QUICKID, QUICKNAME, QUICKTYPE, QUICKPARAMS, FORUSER, ISINUSE, SORTNO) VALUES
	('Q0001', '用户', '01', 'UserList', 'admin', '1', '0002'), ('Q0002', '机构', '01', 'OrgList', 'admin', '1', '0001'),
	('Q0003', '停用', '01', 'OldMenu', 'admin', '1', '0000');
INSERT INTO WORK_RECORD (SERIALNO, WORKBRIEF, PROMPTBEGINDATE, PROMPTENDDATE, ACTUALFINISHDATE, INPUTUSERID) VALUES
	('W0001', '拜访星河贸易', '2026/12/10', '2026/12/20', NULL, 'test01'),
	('W0002', '整理贷款资料', '2026/12/15', '2026/12/31', NULL, 'test01'),
	('W0003', '已完成的回访', '2026/12/01', '2026/12/31', '2026/12/02', 'test01'),
	('W0004', '明年计划', '2027/01/05', '2027/01/10', NULL, 'test01');
INSERT INTO AWE_ROLE_URL (ROLEID, URL) VALUES ('000', '/AppConfig/CodeList.jsp');

-- The users' mail and mobile for notes; the notes of the download tasks (send type: 1 site message,
-- 2 mail, 4 SMS, summed): mail on register, site message and SMS on finish.
UPDATE USER_INFO SET EMAIL = 'admin@localhost', MOBILETEL = '13800000001' WHERE USERID = 'admin';
UPDATE USER_INFO SET EMAIL = 'test01@localhost', MOBILETEL = '13800000002' WHERE USERID = 'test01';
INSERT INTO TASK_NOTE_TEMPLATE (SERIALNO, TEMPLATETITLE, TEMPLATEBODY) VALUES
	('T01', '下载任务已登记', '任务[#{taskTitle}]已登记，预计完成时间#{preEndTime}'),
	('T02', '下载任务已完成', '任务[#{taskTitle}]已完成，文件：#{actionParam}');
INSERT INTO TASK_NOTE_MODEL (CATALOGID, CREATETEMPLATEID, FINISHTEMPLATEID, CREATESENDTYPE, FINISHSENDTYPE) VALUES
	('FileDownLoad', 'T01', 'T02', 2, 5);

-- Object-window screens: the default form style, code tables, the data objects of the user, rate and work record
-- screens, autocomplete keys, one work record
INSERT INTO DATAOBJECT_MODES (MODEID, MODENAME, COLCOUNT, HTMLHEAD, HTMLFOOT, GROUPHEAD, GROUPFOOT, GROUPBODY1, GROUPBODY2) VALUES
	('default', '默认风格', '2', '<form name="myiframe0" id="myiframe0" method="post" class="info">',
	'<input type="hidden" name="SERIALIZED_JBO" value="{SERIALIZED_JBO}"><input type="hidden" name="SERIALIZED_ASD" value="{SERIALIZED_ASD}"><input type="hidden" name="SYS_ACTION" value=""><input type="hidden" name="SYS_BPDATA" value=""><input type="hidden" name="SYS_SAVETMP" value=""><input type="hidden" name="UPDATED_FIELD" value=""><input type="hidden" name="dwrowcount" value="{dwrowcount}"></form><iframe name="WINDOW_SAVE_IFRAME_{CLIENTID}" style="display:none"></iframe>',
	'<fieldset id="A_Group_{INDEX}"><legend>{TITLE}</legend>', '</fieldset>',
	'<table id="@SysSub{GROUPID}"><!--LOOP--><tr class="info_row{EVEN}"><td class="info_title"><span id="Title_{INDEX}">{TITLE}</span><REQUIRED class="required"><DELETED>*</DELETED></REQUIRED></td><td>{INPUT}<span id="Unit_{INDEX}">{UNIT}</span><span id="Tips_{INDEX}" class="info_tips">{TIPS}</span>{EXTEND}</td></tr><!--LOOP--><tr><td colspan="2"><!--SUBLOOP--><span>{TITLE} {INPUT}{UNIT}</span><!--SUBLOOP--></td></tr><!--LOOP--></table>',
	'<table id="@SysSub{GROUPID}"><!--LOOP--><tr class="info_row{EVEN}"><td class="info_title"><span id="Title_{INDEX0}">{TITLE0}</span><REQUIRED0 class="required"><DELETED0>*</DELETED0></REQUIRED0></td><td>{INPUT0}<span id="Unit_{INDEX0}">{UNIT0}</span><span id="Tips_{INDEX0}" class="info_tips">{TIPS0}</span>{EXTEND0}</td><td class="info_title"><span id="Title_{INDEX1}">{TITLE1}</span><REQUIRED1 class="required"><DELETED1>*</DELETED1></REQUIRED1></td><td>{INPUT1}<span id="Unit_{INDEX1}">{UNIT1}</span><span id="Tips_{INDEX1}" class="info_tips">{TIPS1}</span>{EXTEND1}</td></tr><!--LOOP--><tr class="info_row{EVEN}"><td class="info_title"><span id="Title_{INDEX}">{TITLE}</span><REQUIRED class="required"><DELETED>*</DELETED></REQUIRED></td><td colspan="3">{INPUT}<span id="Unit_{INDEX}">{UNIT}</span><span id="Tips_{INDEX}" class="info_tips">{TIPS}</span>{EXTEND}</td></tr><!--LOOP--><tr><td colspan="4"><!--SUBLOOP--><span>{TITLE} {INPUT}{UNIT}</span><!--SUBLOOP--></td></tr><!--LOOP--></table>');
INSERT INTO CODE_CATALOG (CODENO, CODENAME, SORTNO) VALUES ('Currency', '币种', '04'), ('AreaCode', '行政区划', '05');
INSERT INTO CODE_LIBRARY (CODENO, ITEMNO, ITEMNAME, SORTNO, ISINUSE) VALUES ('Currency', '01', '人民币', '01', '1'),
	('Currency', '02', '美元', '02', '1'), ('AreaCode', '330000', '浙江省', '33', '1'), ('AreaCode', '330100', '杭州市', '3301', '1'),
	('AreaCode', '330102', '上城区', '330102', '1'), ('AreaCode', '330106', '西湖区', '330106', '1'),
	('AreaCode', '330200', '宁波市', '3302', '1'), ('AreaCode', '330203', '海曙区', '330203', '1');
INSERT INTO DATAOBJECT_CATALOG (DONO, DONAME, DOTYPE, DOCLASS, ISINUSE, COLCOUNT, JBOCLASS, JBOFROM, JBOWHERE, JBOORDER,
	BUSINESSPROCESS, EXPORTFLAG, ISVALIDATE) VALUES
	('UserInfo', '用户信息', '1', '1', '1', '2', 'jbo.sys.USER_INFO', 'O', 'O.UserID=:UserID', '', '', '1', '0'),
	('ERateList', '汇率列表', '1', '1', '1', '2', 'jbo.sys.ERATE_INFO', 'O', '1=1', 'O.Currency,O.EfficientDate', '', '1', '0'),
	('OrgList', '机构列表', '1', '1', '1', '1', 'jbo.sys.ORG_INFO', 'O', '1=1', 'O.SortNo', '', '1', '0'),
	('WorkRecordInfo', '工作记录', '1', '1', '1', '2', 'jbo.app.WORK_RECORD', 'O', 'O.SerialNo=:SerialNo', '',
	'com.velvora.app.workrecord.dwhandler.WorkRecordInfoHandler', '1', '0');
INSERT INTO DATAOBJECT_LIBRARY (DONO, COLINDEX, SORTNO, ISINUSE, COLTABLENAME, COLACTUALNAME, COLNAME, COLTYPE, COLHEADER,
	COLEDITSTYLE, COLEDITSOURCETYPE, COLEDITSOURCE, COLCHECKFORMAT, COLCOLUMNTYPE, COLALIGN, COLDEFAULTVALUE, COLUNIT, COLLIMIT,
	COLVISIBLE, COLREADONLY, COLREQUIRED, COLSORTABLE, ISFILTER, COLSPAN, ISAUTOCOMPLETE, GROUPID, TIPS) VALUES
	('UserInfo', '010', '010', '1', 'O', 'UserID', 'UserID', 'String', '用户编号', 'Text', '', '', '1', '1', '1', '', '', '32', '1', '0', '1', '1', '0', 1, '0', '01', ''),
	('UserInfo', '020', '020', '1', 'O', 'UserName', 'UserName', 'String', '用户名称', 'Text', '', '', '1', '1', '1', '', '', '80', '1', '0', '1', '1', '0', 1, '0', '01', ''),
	('UserInfo', '030', '030', '1', 'O', 'BelongOrg', 'BelongOrg', 'String', '所属机构', 'Select', 'Jbo', 'jbo.sys.ORG_INFO,OrgID,OrgName,1=1', '1', '1', '1', '100200', '', '', '1', '0', '1', '1', '0', 1, '0', '01', ''),
	('UserInfo', '040', '040', '1', 'O', 'Status', 'Status', 'String', '状态', 'Radiobox', 'CodeTable', '1,正常,2,停用', '1', '1', '1', '1', '', '', '1', '0', '0', '1', '0', 1, '0', '01', ''),
	('UserInfo', '050', '050', '1', 'O', 'Language', 'Language', 'String', '语言', 'Select', 'Code', 'Language', '1', '1', '1', 'zh_CN', '', '', '1', '0', '0', '1', '0', 1, '0', '01', ''),
	('UserInfo', '060', '060', '1', 'O', 'Attribute1', 'Attribute1', 'String', '所在地区', 'Address', '', '', '1', '1', '1', '', '', '', '1', '0', '0', '1', '0', 2, '0', '01', ''),
	('UserInfo', '070', '070', '1', 'O', 'Email', 'Email', 'String', '电子邮件', 'Text', '', '', '1', '1', '1', '', '', '80', '1', '0', '0', '1', '0', 1, '0', '02', ''),
	('UserInfo', '080', '080', '1', 'O', 'MobileTel', 'MobileTel', 'String', '手机', 'Text', '', '', '1', '1', '1', '', '', '32', '1', '0', '0', '1', '0', 1, '0', '02', ''),
	('OrgList', '010', '010', '1', 'O', 'OrgID', 'OrgID', 'String', '机构编号', 'Text', '', '', '1', '1', '1', '', '', '', '1', '0', '1', '1', '1', 1, '0', '', ''),
	('OrgList', '020', '020', '1', 'O', 'OrgName', 'OrgName', 'String', '机构名称', 'Text', '', '', '1', '1', '1', '', '', '', '1', '0', '1', '1', '1', 1, '0', '', ''),
	('OrgList', '030', '030', '1', 'O', 'Status', 'Status', 'String', '状态', 'Select', 'CodeTable', '1,正常,2,停用', '1', '1', '2', '', '', '', '1', '0', '0', '1', '0', 1, '0', '', ''),
	('ERateList', '010', '010', '1', 'O', 'Currency', 'Currency', 'String', '币种', 'Select', 'Code', 'Currency', '1', '1', '1', '', '', '', '1', '1', '1', '1', '1', 1, '0', '', ''),
	('ERateList', '020', '020', '1', 'O', 'EfficientDate', 'EfficientDate', 'String', '生效日期', 'Date', '', '', '3', '1', '2', '', '', '', '1', '1', '1', '1', '1', 1, '0', '', ''),
	('ERateList', '030', '030', '1', 'O', 'Price', 'Price', 'Number', '汇率', 'Text', '', '', '14', '3', '3', '', '', '', '1', '0', '1', '1', '0', 1, '0', '', ''),
	('WorkRecordInfo', '010', '010', '1', 'O', 'SerialNo', 'SerialNo', 'String', '流水号', 'Text', '', '', '1', '1', '1', '', '', '40', '1', '1', '0', '1', '0', 1, '0', '01', ''),
	('WorkRecordInfo', '020', '020', '1', 'O', 'ObjectType', 'ObjectType', 'String', '关联对象', 'Select', 'Jbo', 'jbo.sys.OBJECTTYPE_CATALOG,ObjectType,ObjectName,1=1', '1', '1', '1', '', '', '', '1', '0', '0', '1', '0', 1, '0', '01', ''),
	('WorkRecordInfo', '030', '030', '1', 'O', 'ObjectNo', 'ObjectNo', 'String', '对象编号', 'Text', '', '', '1', '1', '1', '', '', '40', '1', '0', '0', '1', '0', 1, '0', '01', ''),
	('WorkRecordInfo', '040', '040', '1', 'O', 'WorkBrief', 'WorkBrief', 'String', '工作摘要', 'Text', '', '', '1', '1', '1', '', '', '200', '1', '0', '1', '1', '0', 1, '1', '01', '输入首字可选常用摘要'),
	('WorkRecordInfo', '050', '050', '1', 'O', 'WorkContent', 'WorkContent', 'String', '工作内容', 'Textarea', '', '', '1', '1', '1', '', '', '2000', '1', '0', '0', '1', '0', 2, '0', '01', ''),
	('WorkRecordInfo', '060', '060', '1', 'O', 'PromptBeginDate', 'PromptBeginDate', 'String', '开始提示日期', 'Date', '', '', '3', '1', '1', '', '', '', '1', '0', '1', '1', '0', 1, '0', '02', ''),
	('WorkRecordInfo', '070', '070', '1', 'O', 'PromptEndDate', 'PromptEndDate', 'String', '结束提示日期', 'Date', '', '', '3', '1', '1', '', '', '', '1', '0', '1', '1', '0', 1, '0', '02', ''),
	('WorkRecordInfo', '080', '080', '1', 'O', 'OperateUserID', 'OperateUserID', 'String', '经办人编号', 'Text', '', '', '1', '1', '1', '', '', '', '0', '1', '0', '1', '0', 1, '0', '02', ''),
	('WorkRecordInfo', '090', '090', '1', '', 'NameManager.getUserNames(OperateUserID)', 'OperateUserName', 'String', '经办人', 'Text', '', '', '1', '1', '1', '', '', '', '1', '1', '0', '1', '0', 1, '0', '02', ''),
	('WorkRecordInfo', '100', '100', '1', 'O', 'OperateOrgID', 'OperateOrgID', 'String', '经办机构编号', 'Text', '', '', '1', '1', '1', '', '', '', '0', '1', '0', '1', '0', 1, '0', '02', ''),
	('WorkRecordInfo', '110', '110', '1', '', 'NameManager.getOrgNames(OperateOrgID)', 'OperateOrgName', 'String', '经办机构', 'Text', '', '', '1', '1', '1', '', '', '', '1', '1', '0', '1', '0', 1, '0', '02', '');
INSERT INTO DATAOBJECT_GROUP (DONO, DOCKID, DOCKNAME, SORTNO, COLCOUNT) VALUES ('UserInfo', '01', '基本信息', '01', '2'),
	('UserInfo', '02', '联系方式', '02', '2'), ('WorkRecordInfo', '01', '工作内容', '01', '2'), ('WorkRecordInfo', '02', '提示与经办', '02', '2');
INSERT INTO DATAOBJECT_KEYFILTER (DONO, COLNAME, TRADEKEY, TRADEVALUE, TITLE) VALUES
	('WorkRecordInfo', 'WorkBrief', 'bf', '拜访客户', '拜访客户'), ('WorkRecordInfo', 'WorkBrief', 'dh', '电话回访', '电话回访'),
	('WorkRecordInfo', 'WorkBrief', 'dhtz', '电话通知还款', '电话通知还款');
INSERT INTO WORK_RECORD (SERIALNO, OBJECTTYPE, OBJECTNO, WORKBRIEF, WORKCONTENT, PROMPTBEGINDATE, PROMPTENDDATE, OPERATEUSERID,
	OPERATEORGID, INPUTUSERID, INPUTORGID, INPUTDATE) VALUES ('WR0001', 'Customer', 'C0001', '拜访客户', '了解客户的用款计划。',
	'2026/11/01', '2026/11/30', 'test01', '100200', 'test01', '100200', '2026/10/31');
INSERT INTO AWE_ROLE_URL (ROLEID, URL) VALUES ('000', '/AppConfig/UserInfo.jsp'), ('000', '/AppConfig/ERateList.jsp');

-- Object-window saving and validation: common validators, the column rules of the screens, an expression
-- rule, the roles list of the user form
INSERT INTO DATAOBJECT_VALIDATE (VALIDATORNAME, VALIDATORTYPE, ERRMSG, REGULAR, CUSFUNCTION, COMPARETO, MINVALUE, MAXVALUE, ISSYSTEM) VALUES
	('MaxLength', 'Length', '{TITLE}不能超过{PARAM1}个字', '', '{PARAM1}', '', '', '', '1'),
	('NumberRange', 'Double', '{TITLE}须在{PARAM1}到{PARAM2}之间', '', '', '', '{PARAM1}', '{PARAM2}', '1'),
	('MobileNo', 'Regular', '{TITLE}须为11位手机号', '^1[0-9]{10}$', '', '', '', '', '1'),
	('NotBefore', 'Compare', '{TITLE}不能早于{PARAM2}', '>=', '', '{PARAM1}', '', '', '1'),
	('UniqueKey', 'Class', '{TITLE}已存在', '', '/Frame/page/ow/ValidClass.jsp', '', '', '', '1'),
	('CompareToday', 'Class', '{TITLE}不能晚于今天', '', '/Frame/page/ow/ValidClass.jsp', '', '', '', '1');
INSERT INTO DATAOBJECT_COL_VALIDATE (SERIALNO, DONO, COLNAME, VALIDATORNAME, PARAM1, PARAM2, PARAM3, PARAM4, USESTATUS, ISINUSE) VALUES
	('V0101', 'WorkRecordInfo', 'WorkBrief', 'MaxLength', '20', '', '', '', 'all', '1'),
	('V0102', 'WorkRecordInfo', 'PromptEndDate', 'NotBefore', 'PROMPTBEGINDATE', '开始提示日期', '', '', 'all', '1'),
	('V0103', 'WorkRecordInfo', 'ActualFinishDate', 'CompareToday', 'com.velvora.awe.dw.ui.validator.classrule.CompareWithToday', '',
	'$Const:Compare=不晚于', '', 'all', '1'),
	('V0104', 'WorkRecordInfo', 'ObjectNo', 'Expression', '{"rule":"ObjectNoNeedsType"}', '', '', '', 'all', '1'),
	('V0105', 'UserInfo', 'UserID', 'UniqueKey', 'com.velvora.awe.dw.ui.validator.classrule.UniqueRule', '',
	'$Const:JboManager=jbo.sys.USER_INFO', 'SERIALIZED_JBO', 'all', '1'),
	('V0106', 'UserInfo', 'MobileTel', 'MobileNo', '', '', '', '', 'all', '1'),
	('V0107', 'ERateList', 'Price', 'NumberRange', '0', '100', '', '', 'all', '1');
INSERT INTO AWE_DW_CONTEXT (OBJECTTYPE, OBJECTNO, CONTENT) VALUES ('OW', 'WorkRecordInfo',
	'{"ObjectMaps":[],"ExpressionValidations":[{"name":"ObjectNoNeedsType","expression":"${ObjectNo}==\u0027\u0027 || ${ObjectType}!=\u0027\u0027","message":"填写对象编号时须选择关联对象","scope":"all"}]}');
INSERT INTO DATAOBJECT_LIBRARY (DONO, COLINDEX, SORTNO, ISINUSE, COLTABLENAME, COLACTUALNAME, COLNAME, COLTYPE, COLHEADER,
	COLEDITSTYLE, COLEDITSOURCETYPE, COLEDITSOURCE, COLCHECKFORMAT, COLCOLUMNTYPE, COLALIGN, COLLIMIT, COLVISIBLE, COLREADONLY,
	COLREQUIRED, COLSORTABLE, ISFILTER, COLSPAN, ISAUTOCOMPLETE, GROUPID) VALUES
	('WorkRecordInfo', '075', '075', '1', 'O', 'ActualFinishDate', 'ActualFinishDate', 'String', '完成日期', 'Date', '', '', '3', '1', '1', '', '1', '0', '0', '1', '0', 1, '0', '02'),
	('UserRoleList', '010', '010', '1', 'O', 'UserID', 'UserID', 'String', '用户编号', 'Text', '', '', '1', '1', '1', '', '0', '1', '0', '1', '0', 1, '0', ''),
	('UserRoleList', '020', '020', '1', 'O', 'RoleID', 'RoleID', 'String', '角色', 'Select', 'Jbo', 'jbo.sys.AWE_ROLE_INFO,RoleID,RoleName,1=1', '1', '1', '1', '', '1', '1', '0', '1', '0', 1, '0', ''),
	('UserRoleList', '030', '030', '1', 'O', 'Grantor', 'Grantor', 'String', '授权人', 'Text', '', '', '1', '1', '1', '', '1', '1', '0', '1', '0', 1, '0', ''),
	('UserRoleList', '040', '040', '1', 'O', 'Status', 'Status', 'String', '状态', 'Select', 'CodeTable', '1,有效,2,无效', '1', '1', '2', '', '1', '0', '1', '1', '0', 1, '0', ''),
	('UserRoleList', '050', '050', '1', 'O', 'EndTime', 'EndTime', 'String', '截止日期', 'Text', '', '', '3', '1', '1', '20', '1', '0', '0', '1', '0', 1, '0', '');
INSERT INTO DATAOBJECT_CATALOG (DONO, DONAME, DOTYPE, DOCLASS, ISINUSE, COLCOUNT, JBOCLASS, JBOFROM, JBOWHERE, JBOORDER, EXPORTFLAG,
	ISVALIDATE) VALUES ('UserRoleList', '用户角色', '1', '1', '1', '1', 'jbo.sys.USER_ROLE', 'O', 'O.UserID=:UserID', 'O.RoleID', '1', '0');

-- A formatted-document template (a loan survey) with a compare rule, a balance-sheet model and the customer's
-- statement record, a rating model, an overdue condition group, a decision tree, a policy under its parent, an
-- alarm scenario, and their code items.
INSERT INTO CODE_CATALOG (CODENO, CODENAME, SORTNO, CODEDESCRIBE) VALUES ('ReportScope', '报表口径', '10', ''),
	('ReportUnit', '报表单位', '11', ''), ('ReportPeriod', '报表周期', '12', ''), ('EvaluateModelType', '评级模型类型', '13', ''),
	('OverdueClass', '逾期分类', '14', '按逾期天数分类'), ('LoanMethod', '预警处理方式', '15', '');
INSERT INTO CODE_LIBRARY (CODENO, ITEMNO, ITEMNAME, SORTNO, ITEMDESCRIBE, ITEMATTRIBUTE, ISINUSE) VALUES
	('ReportScope', '01', '合并', '01', '', '', '1'),
	('ReportUnit', '01', '元', '01', '', '', '1'),
	('ReportUnit', '02', '千元', '02', '', '', '1'),
	('ReportUnit', '03', '万元', '03', '', '', '1'),
	('ReportPeriod', '02', '半年报', '02', '', '', '1'),
	('EvaluateModelType', '01', '信用评级', '01', '', '', '1'),
	('OverdueClass', '01', '正常', '01', '#OverdueDays=0', '', '1'),
	('OverdueClass', '02', '关注', '02', '#OverdueDays>0 and #OverdueDays<=90', '', '1'),
	('OverdueClass', '03', '次级', '03', '#OverdueDays>90', '', '1'),
	('LoanMethod', '01', '关注', '01', '', '''客户''+''#{CustomerName}''+''贷款余额''+#{Balance}+''元，超过5000元''', '1'),
	('LoanMethod', '99', '不作处理', '99', '', '', '1');
INSERT INTO FORMATDOC_CATALOG (DOCID, DOCNAME, DOCTYPE, ISINUSE, DEFAULTMODELPACKAGENAME) VALUES
	('LS01', '贷款使用情况调查报告', '01', '1', 'com.velvora.app.formatdoc');
INSERT INTO FORMATDOC_DEF (DOCID, DIRID, DIRNAME, HTMLFILENAME) VALUES ('LS01', '01', '经营与用款情况', 'FormatDoc/LoanSurvey.html');
INSERT INTO DATAOBJECT_VALIDATE (VALIDATORNAME, VALIDATORTYPE, ERRMSG, COMPARETO, REGULAR) VALUES
	('ProfitToSales', 'Compare', '不能大于销售额', 'sales', '<=');
INSERT INTO DATAOBJECT_COL_VALIDATE (SERIALNO, DONO, COLNAME, VALIDATORNAME, USESTATUS, ISINUSE) VALUES
	('V1001', 'LS01@01', 'profit', 'ProfitToSales', '1', '1');
INSERT INTO CUSTOMER_FSRECORD (CUSTOMERID, REPORTDATE, REPORTSCOPE, REPORTPERIOD, REPORTUNIT, REPORTCURRENCY, REPORTSTATUS) VALUES
	('C0001', '2026/06', '01', '02', '02', '01', '01');
INSERT INTO REPORT_CATALOG (MODELNO, MODELNAME, MODELTYPE, ATTRIBUTE1, DISPLAYMETHOD, HEADERMETHOD, DELETEFLAG) VALUES
	('BS01', '资产负债表', '02', '1000', '1', '项目&行次&年初数&期末数', '0');
INSERT INTO REPORT_MODEL (MODELNO, ROWNO, ROWNAME, ROWSUBJECT, DISPLAYORDER, ROWDIMTYPE, COL1DEF, COL2DEF) VALUES
	('BS01', '01', '流动资产', '1001', '01', '1', '', ''),
	('BS01', '02', '非流动资产', '1002', '02', '1', '', ''),
	('BS01', '03', '资产总计', '1000', '03', '1', '{本期.本表.1001.左栏}+{本期.本表.1002.左栏}',
		'{本期.本表.1001.右栏}+{本期.本表.1002.右栏}'),
	('BS01', '04', '资产增长率', '1003', '04', '2', '', '({本期.本表.1000.右栏}-{本期.本表.1000.左栏})/{本期.本表.1000.左栏}');
INSERT INTO EVALUATE_CATALOG (MODELNO, MODELNAME, MODELTYPE, TRANSFORMMETHOD) VALUES
	('R01', '企业信用评级', '01', 'if(#TotalScore>=80,''AA'',if(#TotalScore>=60,''A'',''B''))');
INSERT INTO EVALUATE_MODEL (MODELNO, ITEMNO, DISPLAYNO, ITEMNAME, VALUEMETHOD, VALUETYPE, EVALUATEMETHOD, COEFFICIENT) VALUES
	('R01', '01', '010', '资产负债率', '', 'Number', 'if(#ItemValue<=0.5,100,if(#ItemValue<=0.7,60,20))', 0.5),
	('R01', '02', '020', '经营年限', '', 'Number', 'if(#ItemValue>=5,100,50)', 0.3),
	('R01', '03', '030', '报表口径', '''#ReportScope''', 'String', 'if(''#ItemValue''=''01'',100,80)', 0.2);
INSERT INTO DT_TYPE (TYPEID, TYPENAME, INPUTVAR) VALUES ('LoanDecision', '贷款审批决策', 'Score,Amount');
INSERT INTO DT_CATALOG (TREEID, TREENAME, TREETYPE, ROOTNODE, TIMELIMIT) VALUES ('T01', '小额贷款审批', 'LoanDecision', '01', '60');
INSERT INTO DT_NODE (TREEID, NODEID, PARENTNODE, NODENAME, NODETYPE, NODELEVEL, RESULTSPACE, OUTCOME, DECISIONRULE) VALUES
	('T01', '01', '', '评分', 'ROOT', 1, '', '', '#Score'),
	('T01', '0101', '01', '高分', 'BRANCH', 2, 'NODEVALUE.01>=600', '', '#Amount'),
	('T01', '0102', '01', '低分', 'FRUIT', 2, 'NODEVALUE.01<600', '''拒绝''', ''),
	('T01', '010101', '0101', '小额', 'FRUIT', 3, 'NODEVALUE.0101<=100000', '''自动批准''', ''),
	('T01', '010102', '0101', '大额', 'FRUIT', 3, 'NODEVALUE.0101>100000', '''人工审批''', '');
INSERT INTO POL_DEF (POLICYID, POLICYNAME, PARENTID, SORTNO, EFFSTATUS, CREDITLINECEILING, SCORECARD1, AUTOCRDECISION) VALUES
	('P00', '基础信贷政策', '', '01', '1', 5000000, 'R01', 'T01'),
	('P01', '小企业信贷政策', 'P00', '02', '1', 1000000, '', '');
INSERT INTO ALARM_SCENARIO (SCENARIOID, SCENARIONAME, SCENARIODESCRIBE, OBJECTTYPE) VALUES
	('AS01', '贷款余额预警', '检查客户的贷款余额', 'Customer');
INSERT INTO ALARM_ARGS (SCENARIOID, ALARMARGID, ARGSSTRING, CONSTRUCTSQL, SORTNO, EFFSTATUS) VALUES
	('AS01', 'A01', 'CustomerName', 'select CustomerName from CUSTOMER_INFO where CustomerID=''#{Customer}''', '01', '1'),
	('AS01', 'A02', 'Balance', 'select sum(Balance) from LOAN_BALANCE', '02', '1');
INSERT INTO ALARM_MODEL (ALARMMODELNO, ALARMMODELNAME, ALARMMODELTYPE, ALARMDESCRIBE, CHECKSCRIPT) VALUES
	('M01', '余额超限', '03', '贷款余额超过5000元', 'if(#{Balance}>5000,0,1)'),
	('M02', '大额余额', '03', '贷款余额超过十万元', 'if(#{Balance}>100000,0,1)');
INSERT INTO ALARM_LIBRARY (SCENARIOID, ALARMMODELNO, DEALMETHOD, SHOWSCRIPT, RUNCONDITION, SORTNO, EFFSTATUS) VALUES
	('AS01', 'M01', '01', '', 'getitemname(''YesNo'',''1'')=''是''', '01', '1'),
	('AS01', 'M02', '01', '''大额''', '#{Balance}>100000', '02', '1');
INSERT INTO OBJECTTYPE_CATALOG (OBJECTTYPE, OBJECTNAME, SORTNO, OBJECTTABLE, KEYCOL, KEYCOLNAME, RIGHTTYPE) VALUES
	('BusinessContract', '业务合同', '03', 'jbo.app.BUSINESS_CONTRACT', 'SerialNo', 'SerialNo', 'All');
INSERT INTO BUSINESS_CONTRACT (SERIALNO, CUSTOMERID, BUSINESSTYPE, BUSINESSSUM) VALUES ('BC2026001', 'C0001', '1010', 500000);
INSERT INTO EVALUATE_CATALOG (MODELNO, MODELNAME, MODELTYPE, MODELDESCRIBE) VALUES ('C01', '贷款五级分类', '02', 'CM01');
INSERT INTO EVALUATE_MODEL (MODELNO, ITEMNO, DISPLAYNO, ITEMNAME, ITEMATTRIBUTE, VALUEMETHOD, VALUETYPE, EVALUATEMETHOD) VALUES
	('C01', '01', '010', '逾期情况', '逾期', '', 'String', 'Y'),
	('C01', '02', '020', '保证情况', '保证', 'if(#WarrantorID='''',''0'',''1'')', 'String', '');
INSERT INTO CLASSIFY_CATALOG (MODELNO, MODELNAME, MODELDESCRIBE, MODELATTRIBUTE) VALUES ('CM01', '五级分类流程', '逾期', '01');
INSERT INTO CLASSIFY_MODEL (MODELNO, SORTNO, GROUPNO, CONDITIONNO, STATUS, NEXTSTATUS, NEXTACTION) VALUES
	('CM01', '01', '逾期', '3%', '01', '03', '分类完成'),
	('CM01', '02', '逾期', '1', '01', '01', '保证'),
	('CM01', '03', '逾期', '2', '01', '02', '保证'),
	('CM01', '04', '保证', '1', '01', '01', '分类完成'),
	('CM01', '05', '保证', '1', '02', '02', '分类完成'),
	('CM01', '06', '保证', '0', '01', '02', '分类完成'),
	('CM01', '07', '保证', '0', '02', '03', '分类完成');

-- The credit flow: the application (0010) forks into the risk review (0020, a pool of role 810)
-- and the compliance review (0030, role 820), which join at the approval (0040, role 000); the ends
-- 1000 (approved), 8000 (refused) and 3000 (back to the applicant for more material). Its reviewers,
-- the application and approval types with their trees, buttons and lists.
INSERT INTO USER_INFO (USERID, USERNAME, PASSWORD, BELONGORG, STATUS, LANGUAGE) VALUES
	('verify01', '风险审查员一', 'E10ADC3949BA59ABBE56E057F20F883E', '100200', '1', 'zh_CN'),
	('verify02', '风险审查员二', 'E10ADC3949BA59ABBE56E057F20F883E', '100200', '1', 'zh_CN'),
	('verify03', '合规审查员', 'E10ADC3949BA59ABBE56E057F20F883E', '100200', '1', 'zh_CN');
INSERT INTO AWE_ROLE_INFO (ROLEID, ROLENAME, ROLESTATUS, SORTNO) VALUES ('810', '风险审查岗', '1', '810'), ('820', '合规审查岗', '1', '820');
INSERT INTO USER_ROLE (USERID, ROLEID, GRANTOR, STATUS) VALUES ('verify01', '810', 'admin', '1'), ('verify02', '810', 'admin', '1'),
	('verify03', '820', 'admin', '1');
INSERT INTO FLOW_CATALOG (FLOWNO, VERSION, FLOWNAME, FLOWTYPE, INITPHASE, BASEFLOWNO, ISINUSE) VALUES
	('CreditFlow', '1', '授信审批流程', 'CreditApply', '0010', 'CreditFlow', '1');
INSERT INTO FLOW_MODEL (FLOWNO, PHASENO, PHASENAME, PHASETYPE, PHASEDESCRIBE, PHASEPROPERTY, NODETYPE, CHOICEDESCRIBE, POSTSCRIPT,
	XCOORDINATE, YCOORDINATE, WIDTH, HEIGHT, ATTRIBUTE1, ATTRIBUTE2, ATTRIBUTE3) VALUES
	('CreditFlow', '0010', '申请', '1010', '', '{"ROLE":"800"}', 'TASK', '提交', '''0020;0030''', 40, 150, 32, 32, '', '', 'all_except'),
	('CreditFlow', '0020', '风险审查', '1020', '', '{"ROLE":"810","ISPOOL":"1"}', 'TASK', '同意@不同意', '''0040''', 200, 60, 32, 32,
		'010,020,030,050,060', '040,050,060', 'all_except'),
	('CreditFlow', '0030', '合规审查', '1020', '', '{"ROLE":"820"}', 'TASK', '同意@不同意', '''0040''', 200, 240, 32, 32,
		'010,020,030,050,060', '040,050,060', 'all_except'),
	('CreditFlow', '0040', '审批', '1020', 'join', '{"ROLE":"000"}', 'JOIN', '批准@否决@退回补充资料',
		'IF(#PhaseOpinion1=''退回补充资料'',''3000'',IF(#PhaseOpinion1=''批准'',''1000'',''8000''))', 360, 150, 32, 32,
		'010,020,030,050,060', '040,050,060', 'all_except'),
	('CreditFlow', '1000', '批准', '1030', '', '', 'END', '', '', 520, 60, 32, 32, '', '', 'all_except'),
	('CreditFlow', '8000', '否决', '1040', '', '', 'ENDR', '', '', 520, 150, 32, 32, '', '', 'all_except'),
	('CreditFlow', '3000', '补充资料', '1010', '', '', 'SUPPLY', '提交', '''0040''', 520, 240, 32, 32, '', '', 'all_except');
INSERT INTO CODE_LIBRARY (CODENO, ITEMNO, ITEMNAME, SORTNO, ITEMDESCRIBE, ITEMATTRIBUTE, RELATIVECODE, ATTRIBUTE1, ATTRIBUTE2,
	ATTRIBUTE4, ATTRIBUTE5, ISINUSE) VALUES
	('ApplyType', 'CreditApply', '授信申请', '01', 'CreditApplyTree', 'CreditApply', '', '', 'CreditFlow', '', 'CreditApplyButton', '1'),
	('CreditApplyTree', '1010', '待提交的申请', '01', '010,020,030,060', '', '', 'and O.UserID=''#UserID'' and O.ApplyType=''#ApplyType''',
		'and O.PhaseType=''#PhaseType''', 'FlowApplyList', '', '1'),
	('CreditApplyTree', '1020', '审批中的申请', '02', '040,050,060', '', '', 'and O.UserID=''#UserID'' and O.ApplyType=''#ApplyType''',
		'and O.PhaseType=''#PhaseType''', 'FlowApplyList', '', '1'),
	('CreditApplyTree', '1030', '已批准的申请', '03', '050,060', '', '', 'and O.UserID=''#UserID'' and O.ApplyType=''#ApplyType''',
		'and O.PhaseType=''#PhaseType''', 'FlowApplyList', '', '1'),
	('CreditApplyTree', '1040', '已否决的申请', '04', '050,060', '', '', 'and O.UserID=''#UserID'' and O.ApplyType=''#ApplyType''',
		'and O.PhaseType=''#PhaseType''', 'FlowApplyList', '', '1'),
	('CreditApplyButton', '010', '新增申请', '01', '', '', 'newApply()', '', '', '', '', '1'),
	('CreditApplyButton', '020', '提交', '02', '提交申请', '', 'submitTask()', '', '', '', '', '1'),
	('CreditApplyButton', '030', '取消申请', '03', '', '', 'cancelApply()', '', '', '', '', '1'),
	('CreditApplyButton', '040', '收回', '04', '收回已提交的申请', '', 'takeBack()', '', '', '', '', '1'),
	('CreditApplyButton', '050', '查看意见', '05', '', '', 'viewOpinions()', '', '', '', '', '1'),
	('CreditApplyButton', '060', '流程图', '06', '', '', 'viewFlow()', '', '', '', '', '1'),
	('ApproveType', 'CreditApprove', '授信审批', '01', 'CreditApproveTree', 'CreditApply', '', '', '', '', 'CreditApproveButton', '1'),
	('CreditApproveTree', 'N', '当前工作', '01', '', '', '', 'and O.UserID=''#UserID'' and O.FlowNo=''#FlowNo'' and O.PhaseNo=''#PhaseNo''',
		'and O.EndTime is null and (O.FlowState is null or O.FlowState in (''INPOOL'',''SELECT''))', 'FlowApproveList', '', '1'),
	('CreditApproveTree', 'Y', '已完成工作', '02', '', '', '', 'and O.UserID=''#UserID'' and O.FlowNo=''#FlowNo'' and O.PhaseNo=''#PhaseNo''',
		'and O.EndTime is not null', 'FlowApproveList', '', '1'),
	('CreditApproveButton', '010', '签署意见', '01', '', '', 'signOpinion()', '', '', '', '', '1'),
	('CreditApproveButton', '020', '提交', '02', '', '', 'submitTask()', '', '', '', '', '1'),
	('CreditApproveButton', '030', '退回', '03', '退回到之前的阶段', '', 'returnTask()', '', '', '', '', '1'),
	('CreditApproveButton', '040', '收回', '04', '收回已提交的任务', '', 'takeBack()', '', '', '', '', '1'),
	('CreditApproveButton', '050', '查看意见', '05', '', '', 'viewOpinions()', '', '', '', '', '1'),
	('CreditApproveButton', '060', '流程图', '06', '', '', 'viewFlow()', '', '', '', '', '1');
INSERT INTO DATAOBJECT_CATALOG (DONO, DONAME, DOTYPE, DOCLASS, ISINUSE, COLCOUNT, JBOCLASS, JBOFROM, JBOWHERE, JBOORDER, EXPORTFLAG,
	ISVALIDATE) VALUES
	('FlowApplyList', '申请列表', '1', '1', '1', '1', 'jbo.sys.FLOW_OBJECT', 'O', '1=1', 'O.InputDate desc', '0', '0'),
	('FlowApproveList', '任务列表', '1', '1', '1', '1', 'jbo.sys.FLOW_TASK', 'O', '1=1', 'O.BeginTime desc', '0', '0'),
	('ReturnableTaskList', '可退回的阶段', '1', '1', '1', '1', 'jbo.sys.FLOW_TASK', 'O', '1=1', 'O.EndTime', '0', '0'),
	('SignTaskOpinionInfo', '签署意见', '2', '2', '1', '1', 'jbo.sys.FLOW_OPINION', 'O', '1=1', '', '0', '0');
INSERT INTO DATAOBJECT_LIBRARY (DONO, COLINDEX, SORTNO, ISINUSE, COLTABLENAME, COLACTUALNAME, COLNAME, COLTYPE, COLHEADER,
	COLEDITSTYLE, COLALIGN, COLVISIBLE, COLREADONLY, COLREQUIRED, COLSORTABLE, ISFILTER, COLSPAN) VALUES
	('FlowApplyList', '010', '010', '1', 'O', 'ObjectNo', 'ObjectNo', 'String', '申请编号', 'Text', '1', '1', '1', '0', '1', '0', 1),
	('FlowApplyList', '020', '020', '1', 'O', 'ObjectType', 'ObjectType', 'String', '对象类型', 'Text', '1', '0', '1', '0', '0', '0', 1),
	('FlowApplyList', '030', '030', '1', 'O', 'FlowNo', 'FlowNo', 'String', '流程', 'Text', '1', '0', '1', '0', '0', '0', 1),
	('FlowApplyList', '040', '040', '1', 'O', 'PhaseName', 'PhaseName', 'String', '当前阶段', 'Text', '1', '1', '1', '0', '1', '0', 1),
	('FlowApplyList', '050', '050', '1', 'O', 'InputDate', 'InputDate', 'String', '申请时间', 'Text', '1', '1', '1', '0', '1', '0', 1),
	('FlowApproveList', '010', '010', '1', 'O', 'SerialNo', 'SerialNo', 'String', '任务编号', 'Text', '1', '0', '1', '0', '0', '0', 1),
	('FlowApproveList', '020', '020', '1', 'O', 'ObjectNo', 'ObjectNo', 'String', '申请编号', 'Text', '1', '1', '1', '0', '1', '0', 1),
	('FlowApproveList', '030', '030', '1', 'O', 'ObjectType', 'ObjectType', 'String', '对象类型', 'Text', '1', '0', '1', '0', '0', '0', 1),
	('FlowApproveList', '040', '040', '1', 'O', 'FlowNo', 'FlowNo', 'String', '流程', 'Text', '1', '0', '1', '0', '0', '0', 1),
	('FlowApproveList', '050', '050', '1', 'O', 'PhaseNo', 'PhaseNo', 'String', '阶段', 'Text', '1', '0', '1', '0', '0', '0', 1),
	('FlowApproveList', '060', '060', '1', 'O', 'PhaseName', 'PhaseName', 'String', '阶段名称', 'Text', '1', '1', '1', '0', '1', '0', 1),
	('FlowApproveList', '070', '070', '1', 'O', 'BeginTime', 'BeginTime', 'String', '收到时间', 'Text', '1', '1', '1', '0', '1', '0', 1),
	('FlowApproveList', '080', '080', '1', 'O', 'PhaseOpinion1', 'PhaseOpinion1', 'String', '结论', 'Text', '1', '1', '1', '0', '1', '0', 1),
	('ReturnableTaskList', '010', '010', '1', 'O', 'SerialNo', 'SerialNo', 'String', '任务编号', 'Text', '1', '0', '1', '0', '0', '0', 1),
	('ReturnableTaskList', '020', '020', '1', 'O', 'PhaseNo', 'PhaseNo', 'String', '阶段', 'Text', '1', '0', '1', '0', '0', '0', 1),
	('ReturnableTaskList', '030', '030', '1', 'O', 'PhaseName', 'PhaseName', 'String', '阶段名称', 'Text', '1', '1', '1', '0', '0', '0', 1),
	('ReturnableTaskList', '040', '040', '1', 'O', 'UserName', 'UserName', 'String', '处理人', 'Text', '1', '1', '1', '0', '0', '0', 1),
	('ReturnableTaskList', '050', '050', '1', 'O', 'EndTime', 'EndTime', 'String', '完成时间', 'Text', '1', '1', '1', '0', '0', '0', 1),
	('SignTaskOpinionInfo', '010', '010', '1', 'O', 'SerialNo', 'SerialNo', 'String', '任务编号', 'Text', '1', '0', '1', '1', '0', '0', 1),
	('SignTaskOpinionInfo', '020', '020', '1', 'O', 'ObjectType', 'ObjectType', 'String', '对象类型', 'Text', '1', '0', '1', '0', '0', '0', 1),
	('SignTaskOpinionInfo', '030', '030', '1', 'O', 'ObjectNo', 'ObjectNo', 'String', '申请编号', 'Text', '1', '0', '1', '0', '0', '0', 1),
	('SignTaskOpinionInfo', '040', '040', '1', 'O', 'PhaseOpinion', 'PhaseOpinion', 'String', '意见', 'Textarea', '1', '1', '0', '1', '0', '0', 1),
	('SignTaskOpinionInfo', '050', '050', '1', 'O', 'InputOrg', 'InputOrg', 'String', '登记机构', 'Text', '1', '0', '1', '0', '0', '0', 1),
	('SignTaskOpinionInfo', '060', '060', '1', 'O', 'InputOrgName', 'InputOrgName', 'String', '登记机构', 'Text', '1', '1', '1', '0', '0', '0', 1),
	('SignTaskOpinionInfo', '070', '070', '1', 'O', 'InputUser', 'InputUser', 'String', '登记人', 'Text', '1', '0', '1', '0', '0', '0', 1),
	('SignTaskOpinionInfo', '080', '080', '1', 'O', 'InputUserName', 'InputUserName', 'String', '登记人', 'Text', '1', '1', '1', '0', '0', '0', 1),
	('SignTaskOpinionInfo', '090', '090', '1', 'O', 'InputTime', 'InputTime', 'String', '登记时间', 'Text', '1', '1', '1', '0', '0', '0', 1);

-- The ad-hoc query page
INSERT INTO AWE_ROLE_URL (ROLEID, URL) VALUES ('000', '/AppConfig/QueryScheme.jsp');
