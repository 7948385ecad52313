-- Tables of the inventory beans and of the nodes' own SQL (PostgreSQL). Running this resets the database.
DROP TABLE IF EXISTS cr_network, cr_networkelement, cr_elementcomponent, cr_terminationpoint, cr_link,
    cr_networkattachment, cr_location, message_queue, setupce_workorder, service_instance_parameters,
    service_instance_binparams;
DROP SEQUENCE IF EXISTS inventory_id;

CREATE SEQUENCE inventory_id;

-- Networks, access networks and topologies.
CREATE TABLE cr_network (
    networkid text PRIMARY KEY DEFAULT nextval('inventory_id')::text,
    name text,
    type text,
    asn text,
    region text,
    parentnetworkid text,
    state text
);

-- PE and CE routers and switches.
CREATE TABLE cr_networkelement (
    networkelementid text PRIMARY KEY DEFAULT nextval('inventory_id')::text,
    networkid text,
    name text,
    location text,
    role text,
    region text,
    management_ip text,
    ip text,
    managementinterface text,
    serialnumber text,
    vendor text,
    osversion text,
    elementtype text,
    adminstate text,
    lifecyclestate text,
    description text,
    usernameenabled boolean,
    username text,
    password text,
    enablepassword text,
    isdynamic boolean
);

-- Slots and ports.
CREATE TABLE cr_elementcomponent (
    elementcomponentid text PRIMARY KEY DEFAULT nextval('inventory_id')::text,
    name text,
    ne_id text,
    parentec_id text,
    type text,
    state text,
    ectype text,
    description text
);

-- Termination points with the interface columns.
CREATE TABLE cr_terminationpoint (
    terminationpointid text PRIMARY KEY DEFAULT nextval('inventory_id')::text,
    name text,
    ne_id text,
    ec_id text,
    type text,
    state text,
    usagestate text,
    activationstate text,
    description text
);

CREATE TABLE cr_link (
    linkid text PRIMARY KEY DEFAULT nextval('inventory_id')::text,
    name text,
    ne1 text,
    ne2 text,
    tp1 text,
    tp2 text,
    portmode text,
    type text
);

CREATE TABLE cr_networkattachment (
    networkid text,
    networkelementid text,
    PRIMARY KEY (networkid, networkelementid)
);

CREATE TABLE cr_location (
    name text PRIMARY KEY,
    region text,
    description text
);

CREATE TABLE message_queue (
    messageid text PRIMARY KEY,
    destination text,
    queue_type text,
    message_name text,
    action text,
    message text,
    state text,
    seq bigserial
);

CREATE TABLE setupce_workorder (
    workorderid text PRIMARY KEY,
    name text,
    message text,
    created timestamp
);

CREATE TABLE service_instance_parameters (
    service_id text,
    name text,
    value text
);

CREATE TABLE service_instance_binparams (
    service_id text,
    name text,
    value bytea,
    uniqueid bigint
);
