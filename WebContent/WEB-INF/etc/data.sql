-- Seed rows of the data source "als": one organisation, its users and their roles.

INSERT INTO PLOAN_SETUP (CURDEDUCTDATE) VALUES ('2026/12/01');
INSERT INTO LOAN_BALANCE (PUTOUTNO, BALANCE) VALUES ('04660100233501', 10000.00);

INSERT INTO ORG_INFO (ORGID, ORGNAME, ORGLEVEL, RELATIVEORGID, SORTNO, STATUS) VALUES ('100200', '总行', '0', '100200', '100200', '1');
INSERT INTO USER_INFO (USERID, USERNAME, PASSWORD, BELONGORG, STATUS, LANGUAGE, SKINPATH) VALUES
	('admin', '系统管理员', '21232F297A57A5A743894A0E4A801FC3', '100200', '1', 'zh_CN', 'Frame/resources/css/skins/blue'),
	('test01', '测试用户', 'E10ADC3949BA59ABBE56E057F20F883E', '100200', '1', 'en', 'Frame/resources/css/skins/gray');
INSERT INTO USER_ROLE (USERID, ROLEID, GRANTOR, STATUS) VALUES ('admin', '800', 'admin', '1'), ('admin', '000', 'admin', '1'),
	('test01', '800', 'admin', '1');
