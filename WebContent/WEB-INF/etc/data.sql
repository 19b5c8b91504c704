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

-- I9: the credit flow: the application (0010) forks into the risk review (0020, a pool of role 810)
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
