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

-- I6: the length validator the user list names, and the organisations as a data object of the
-- service adapter (*.osrv), its name required.
INSERT INTO DATAOBJECT_VALIDATE (VALIDATORNAME, VALIDATORTYPE, ERRMSG, CUSFUNCTION) VALUES
	('MaxLength', 'Length', '{TITLE}长度不能超过{PARAM1}', '{PARAM1}');
INSERT INTO DATAOBJECT_CATALOG (DONO, DONAME, DOTYPE, DOCLASS, ISINUSE, COLCOUNT, JBOCLASS, JBOFROM, JBOWHERE, JBOORDER, EXPORTFLAG,
	ISVALIDATE) VALUES ('OrgInfo', '机构', '1', '1', '1', '2', 'jbo.sys.ORG_INFO', 'O', '1=1', 'O.OrgID', '1', '0');
INSERT INTO DATAOBJECT_LIBRARY (DONO, COLINDEX, SORTNO, ISINUSE, COLTABLENAME, COLACTUALNAME, COLNAME, COLTYPE, COLHEADER,
	COLEDITSTYLE, COLALIGN, COLVISIBLE, COLREADONLY, COLREQUIRED, COLSORTABLE, ISFILTER, COLSPAN) VALUES
	('OrgInfo', '010', '010', '1', 'O', 'OrgID', 'OrgID', 'String', '机构编号', 'Text', '1', '1', '0', '1', '1', '1', 1),
	('OrgInfo', '020', '020', '1', 'O', 'OrgName', 'OrgName', 'String', '机构名称', 'Text', '1', '1', '0', '1', '1', '0', 1);

-- I11: a wizard of two steps; a group page whose second tab is a function URL that only role 000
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

-- I12: the users' mail and mobile for notes; the notes of the download tasks (send type: 1 site message,
-- 2 mail, 4 SMS, summed): mail on register, site message and SMS on finish.
UPDATE USER_INFO SET EMAIL = 'admin@localhost', MOBILETEL = '13800000001' WHERE USERID = 'admin';
UPDATE USER_INFO SET EMAIL = 'test01@localhost', MOBILETEL = '13800000002' WHERE USERID = 'test01';
INSERT INTO TASK_NOTE_TEMPLATE (SERIALNO, TEMPLATETITLE, TEMPLATEBODY) VALUES
	('T01', '下载任务已登记', '任务[#{taskTitle}]已登记，预计完成时间#{preEndTime}'),
	('T02', '下载任务已完成', '任务[#{taskTitle}]已完成，文件：#{actionParam}');
INSERT INTO TASK_NOTE_MODEL (CATALOGID, CREATETEMPLATEID, FINISHTEMPLATEID, CREATESENDTYPE, FINISHSENDTYPE) VALUES
	('FileDownLoad', 'T01', 'T02', 2, 5);
