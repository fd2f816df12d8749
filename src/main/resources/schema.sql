-- fusionserv schema (MariaDB); applied at every start, so each statement is idempotent.
CREATE TABLE IF NOT EXISTS usr_info (
    id          SMALLINT     NOT NULL AUTO_INCREMENT PRIMARY KEY,
    username    VARCHAR(20)  NOT NULL UNIQUE,
    password    VARCHAR(20)  NOT NULL,
    description VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS radio_info (
    radio_id     INT          NOT NULL PRIMARY KEY,
    radio_name   VARCHAR(64),
    radio_des    VARCHAR(128),
    radio_city   VARCHAR(64),
    radio_type   SMALLINT,
    radio_stat   INT,
    radio_cnl    INT,
    device_id    INT,
    created_date TIMESTAMP    NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS usr_authority (
    usr_id     SMALLINT NOT NULL,
    radio_id   INT      NOT NULL,
    radio_type TINYINT,
    usr_au     TINYINT,
    PRIMARY KEY (usr_id, radio_id)
);

CREATE TABLE IF NOT EXISTS cluster_info (
    cluster_id SMALLINT NOT NULL,
    radio_id   INT      NOT NULL,
    ctrl_type  TINYINT,
    audio_type TINYINT,
    PRIMARY KEY (cluster_id, radio_id)
);

CREATE TABLE IF NOT EXISTS ship_obj_info (
    ID             INT          NOT NULL AUTO_INCREMENT PRIMARY KEY,
    RN             VARCHAR(64),
    TERMINAL_PHONE VARCHAR(64)  NOT NULL UNIQUE,
    X              VARCHAR(32),
    Y              VARCHAR(32),
    LOCATION_TIME  VARCHAR(32),
    TERMINAL_NAME  VARCHAR(128),
    ONOFF          VARCHAR(8),
    COURSE         VARCHAR(16),
    TRUEHEADING    VARCHAR(16),
    SPEED          VARCHAR(16),
    TERMINAL_TYPE  VARCHAR(32),
    VDESC          VARCHAR(128),
    obj_num        VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS ship_com_info (
    TERMINAL_PHONE VARCHAR(64) NOT NULL PRIMARY KEY,
    obj_num        VARCHAR(32),
    obj_sw_grpname VARCHAR(64),
    obj_hf_id      VARCHAR(32),
    obj_hf_grpname VARCHAR(64),
    obj_phone      VARCHAR(32),
    obj_des        VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS ship_info (
    ship_no                    VARCHAR(64) NOT NULL PRIMARY KEY,
    bd_id                      VARCHAR(64),
    group_id                   VARCHAR(64),
    ship_name                  VARCHAR(128),
    ais_mmsi                   VARCHAR(64),
    cdma_phone                 VARCHAR(64),
    ship_type                  VARCHAR(64),
    dist_ship_district         VARCHAR(128),
    ship_port                  VARCHAR(128),
    ship_length                VARCHAR(32),
    ship_width                 VARCHAR(32),
    ship_deep                  VARCHAR(32),
    ship_tot_ton               VARCHAR(32),
    ship_net_ton               VARCHAR(32),
    ship_tot_power             VARCHAR(32),
    dict_ship_material         VARCHAR(64),
    ship_build_comp_date       VARCHAR(32),
    owner_name                 VARCHAR(128),
    owner_addr                 VARCHAR(256),
    owner_tel                  VARCHAR(64),
    fishing_permit_period_date VARCHAR(32),
    fishing_permit_number      VARCHAR(64),
    vessel_cert_period_date    VARCHAR(32),
    vessel_cert_number         VARCHAR(64),
    register_period_date       VARCHAR(32),
    register_number            VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ship_group_info (
    group_id        VARCHAR(64) NOT NULL PRIMARY KEY,
    group_name      VARCHAR(128),
    parent_group_id VARCHAR(64)
);
