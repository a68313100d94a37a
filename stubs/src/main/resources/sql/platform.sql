-- Stand-in for the platform's own tables and sample data (users, modules, codes, versions, departments).
CREATE TABLE IF NOT EXISTS sys_user (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    user_name VARCHAR(64),
    showname VARCHAR(64),
    b000 VARCHAR(1000)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sys_moudle (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    code VARCHAR(64),
    short_name VARCHAR(64),
    name VARCHAR(128),
    dept_from VARCHAR(16),
    sort INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sys_code (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    type_flag VARCHAR(64),
    code VARCHAR(64),
    code_name VARCHAR(128),
    code_ident VARCHAR(64),
    parent_ident VARCHAR(64),
    del_flag VARCHAR(1),
    sort INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS db_version (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    moulde_name VARCHAR(64),
    type VARCHAR(16),
    version VARCHAR(32)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS spv_dept (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(128),
    pid VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS zzb_dept (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(128),
    pid VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS rim_dept (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(128),
    pid VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

INSERT IGNORE INTO sys_user (id, user_name, showname, b000) VALUES
    ('u1', 'zhangsan', '张三', '{"spv":"spv-2","zzb":"zzb-2"}'),
    ('u2', 'lisi', '李四', '{"spv":"spv-3","rim":"rim-2"}'),
    ('u3', 'wangwu', '王五', '{"zzb":"zzb-3"}'),
    ('u4', 'zhaoliu', '赵六', '{"spv":"spv-4"}');

INSERT IGNORE INTO sys_moudle (id, code, short_name, name, dept_from, sort) VALUES
    ('sys', 'sys', '系统', '系统管理', '', 1),
    ('workTogether', 'workTogether', '协同', '工作协同', '', 2),
    ('spvApp', 'spvApp', '监管', '监管业务', 'spv', 3),
    ('zzbApp', 'zzbApp', '组织', '组织业务', 'zzb', 4),
    ('rimApp', 'rimApp', '风险', '风险业务', 'rim', 5);

INSERT IGNORE INTO spv_dept (id, name, pid) VALUES
    ('spv-1', '监管总部', '0'),
    ('spv-2', '监管一处', 'spv-1'),
    ('spv-3', '监管二处', 'spv-1'),
    ('spv-4', '监管三处', 'spv-1');

INSERT IGNORE INTO zzb_dept (id, name, pid) VALUES
    ('zzb-1', '组织总部', '0'),
    ('zzb-2', '组织一处', 'zzb-1'),
    ('zzb-3', '组织二处', 'zzb-1'),
    ('zzb-4', '组织三处', 'zzb-1');

INSERT IGNORE INTO rim_dept (id, name, pid) VALUES
    ('rim-1', '风险总部', '0'),
    ('rim-2', '风险一处', 'rim-1'),
    ('rim-3', '风险二处', 'rim-1'),
    ('rim-4', '风险三处', 'rim-1');

INSERT IGNORE INTO db_version (id, moulde_name, type, version) VALUES
    ('message-create', 'message', 'CREATE', '1.0.0');
