-- The monitor database that the dashboards read: monitoring contexts and their instances, process
-- diagram steps, KPIs and their history, alerts, alert subscriptions and human tasks.
CREATE TABLE MONITORING_CONTEXT (MODEL_ID VARCHAR(64), MC_ID VARCHAR(64), MC_NAME VARCHAR(128), TABLE_NAME VARCHAR(64),
    PRIMARY KEY (MODEL_ID, MC_ID));
CREATE TABLE ORDER_MC (INSTANCE_ID VARCHAR(64) PRIMARY KEY, ORDERID VARCHAR(32), AMOUNT DOUBLE, TAX DOUBLE,
    REGION VARCHAR(32), STATE VARCHAR(32), CREATION_TIME TIMESTAMP, TERMINATION_TIME TIMESTAMP, ASSIGNED_USER VARCHAR(64));
CREATE TABLE DIAGRAM_STEP (MODEL_ID VARCHAR(64), MC_ID VARCHAR(64), STEP_ORDER INT, STEP_NAME VARCHAR(64),
    PRIMARY KEY (MODEL_ID, MC_ID, STEP_ORDER));
CREATE TABLE KPI (KPI_ID VARCHAR(64) PRIMARY KEY, MODEL_ID VARCHAR(64), KPI_NAME VARCHAR(128), KPI_VALUE DOUBLE,
    KPI_TARGET DOUBLE, RANGE_LOW DOUBLE, RANGE_HIGH DOUBLE);
CREATE TABLE KPI_HISTORY (KPI_ID VARCHAR(64), RECORDED TIMESTAMP, KPI_VALUE DOUBLE, PRIMARY KEY (KPI_ID, RECORDED));
CREATE TABLE ALERT (ALERT_ID VARCHAR(64) PRIMARY KEY, SUBJECT VARCHAR(256), SEVERITY INT, CREATED TIMESTAMP,
    IS_READ BOOLEAN, INSTANCE_ID VARCHAR(64));
CREATE TABLE ALERT_SUBSCRIPTION (SUBSCRIPTION_ID VARCHAR(64) PRIMARY KEY, EVENT_NAME VARCHAR(128), USER_NAME VARCHAR(64),
    CHANNEL VARCHAR(32));
CREATE TABLE HUMAN_TASK (TASK_ID VARCHAR(64) PRIMARY KEY, TASK_NAME VARCHAR(128), NAMESPACE VARCHAR(128),
    STATE VARCHAR(32), OWNER VARCHAR(64), CREATED TIMESTAMP);

INSERT INTO MONITORING_CONTEXT VALUES ('OrderModel20080101', 'OrderMC', 'Orders', 'ORDER_MC');
INSERT INTO ORDER_MC VALUES ('i-1001', 'A-1001', 250.0, 20.0, 'North', 'Received', TIMESTAMP '2024-01-10 09:00:00', TIMESTAMP '2024-01-12 15:00:00', 'admin');
INSERT INTO ORDER_MC VALUES ('i-1002', 'A-1002', 1200.0, 96.0, 'South', 'Approved', TIMESTAMP '2024-01-22 11:30:00', TIMESTAMP '2024-02-02 10:00:00', 'clerk');
INSERT INTO ORDER_MC VALUES ('i-1003', 'A-1003', 80.5, 6.44, 'North', 'Shipped', TIMESTAMP '2024-02-05 08:15:00', TIMESTAMP '2024-02-09 17:00:00', 'admin');
INSERT INTO ORDER_MC VALUES ('i-1004', 'A-1004', 540.0, 43.2, 'West', 'Approved', TIMESTAMP '2024-03-14 13:45:00', TIMESTAMP '2024-03-20 09:30:00', 'clerk');
INSERT INTO ORDER_MC VALUES ('i-1005', 'A-1005', 310.0, 24.8, 'South', 'Received', TIMESTAMP '2024-03-02 10:00:00',
    TIMESTAMP '2024-03-06 16:00:00', 'admin');
INSERT INTO DIAGRAM_STEP VALUES ('OrderModel20080101', 'OrderMC', 1, 'Received');
INSERT INTO DIAGRAM_STEP VALUES ('OrderModel20080101', 'OrderMC', 2, 'Approved');
INSERT INTO DIAGRAM_STEP VALUES ('OrderModel20080101', 'OrderMC', 3, 'Shipped');
INSERT INTO KPI VALUES ('revenue', 'OrderModel20080101', 'Revenue', 2070.5, 5000.0, 1000.0, 10000.0);
INSERT INTO KPI VALUES ('orderCount', 'OrderModel20080101', 'Order count', 4.0, 10.0, 0.0, 20.0);
INSERT INTO KPI VALUES ('avgShipDays', 'OrderModel20080101', 'Average days to ship', 3.5, 2.0, 0.0, 5.0);
INSERT INTO KPI_HISTORY VALUES ('revenue', TIMESTAMP '2024-01-31 00:00:00', 1500.0);
INSERT INTO KPI_HISTORY VALUES ('revenue', TIMESTAMP '2024-02-29 00:00:00', 1820.0);
INSERT INTO KPI_HISTORY VALUES ('revenue', TIMESTAMP '2024-03-31 00:00:00', 2070.5);
INSERT INTO KPI_HISTORY VALUES ('orderCount', TIMESTAMP '2024-03-31 00:00:00', 4.0);
INSERT INTO ALERT VALUES ('al-1', 'Order A-1002 is over the approval limit', 2, TIMESTAMP '2024-03-30 09:15:00', FALSE, 'i-1002');
INSERT INTO ALERT VALUES ('al-2', 'Average days to ship is above target', 1, TIMESTAMP '2024-03-31 08:00:00', TRUE, NULL);
INSERT INTO ALERT_SUBSCRIPTION VALUES ('sub-1', 'Order over approval limit', 'admin', 'dashboard');
INSERT INTO ALERT_SUBSCRIPTION VALUES ('sub-2', 'Shipping delay', 'admin', 'e-mail');
INSERT INTO HUMAN_TASK VALUES ('t-1', 'Approve order', 'http://orders', 'Ready', 'admin', TIMESTAMP '2024-03-30 09:16:00');
INSERT INTO HUMAN_TASK VALUES ('t-2', 'Check stock', 'http://orders', 'Claimed', 'clerk', TIMESTAMP '2024-03-30 10:00:00');
INSERT INTO HUMAN_TASK VALUES ('t-3', 'Approve order', 'http://orders', 'Finished', 'admin', TIMESTAMP '2024-03-29 14:00:00');

-- The repository of the integrated Zalnenex server (its ABX tables, in the schema that the server
-- variable ABX_SCHEMA names), with the entry types and the entry counter that the repository reads.
CREATE SCHEMA MONITOR;
CREATE TABLE MONITOR.ABX_VERSION (VERSION VARCHAR(64) NOT NULL);
CREATE TABLE MONITOR.ABX_TYPES (TYPE INTEGER NOT NULL PRIMARY KEY, CLASSNAME VARCHAR(255) NOT NULL);
CREATE TABLE MONITOR.ABX_LOOKUP (ID INTEGER NOT NULL PRIMARY KEY, CONTEXT VARCHAR(1000) NOT NULL, NAME VARCHAR(255) NOT NULL,
    TYPE INTEGER NOT NULL);
CREATE TABLE MONITOR.ABX_LOOKUP_VALUES (NAME VARCHAR(64) NOT NULL PRIMARY KEY, VALUE INTEGER NOT NULL);
CREATE TABLE MONITOR.ABX_PROPERTY_MAP (ID INTEGER NOT NULL, PROPERTY VARCHAR(255) NOT NULL, SEQUENCE INTEGER NOT NULL,
    VALUE VARCHAR(2000));
CREATE TABLE MONITOR.ABX_OBJECTS (ID INTEGER NOT NULL PRIMARY KEY, DATA BLOB(100M));
CREATE INDEX MONITOR.XLOOKUP1 ON MONITOR.ABX_LOOKUP (CONTEXT, NAME);
CREATE INDEX MONITOR.XPROPERTY1 ON MONITOR.ABX_PROPERTY_MAP (ID);
INSERT INTO MONITOR.ABX_VERSION (VERSION) VALUES ('1');
INSERT INTO MONITOR.ABX_TYPES (TYPE, CLASSNAME) VALUES (0, 'javax.naming.Context');
INSERT INTO MONITOR.ABX_TYPES (TYPE, CLASSNAME) VALUES (1, 'com.zalnenex.util.PropertyMap');
INSERT INTO MONITOR.ABX_TYPES (TYPE, CLASSNAME) VALUES (2, 'com.zalnenex.util.TextArrayRef');
INSERT INTO MONITOR.ABX_TYPES (TYPE, CLASSNAME) VALUES (3, 'com.zalnenex.util.ByteArrayRef');

-- The entries of the repository (named in lower case, as it reads them) for the monitoring context Orders: its cube (measures and dimensions over
-- ORDER_MC), the data source MONITOR_DB that the cube reads the monitor database through (the
-- data source of the application server for the monitor database) and the cube data source MONITOR_CUBE
-- that the dashboards query.
INSERT INTO MONITOR.ABX_LOOKUP (ID, CONTEXT, NAME, TYPE) VALUES (1, '', 'data', 0), (2, 'data', 'monitor_db', 0),
    (3, 'data/monitor_db', 'properties', 1), (4, 'data', 'monitor_cube', 0), (5, 'data/monitor_cube', 'properties', 1),
    (6, '', 'cubes', 0), (7, 'cubes', 'orders', 0), (8, 'cubes/orders', 'properties', 1);
INSERT INTO MONITOR.ABX_PROPERTY_MAP (ID, PROPERTY, SEQUENCE, VALUE) VALUES
    (3, 'Name', 0, 'MONITOR_DB'), (3, 'AdapterType', 0, '1'), (3, 'AdapterName', 0, 'Application Server Data Source'),
    (3, 'DataSourceName', 0, 'jdbc/wbm/MonitorDatabase');
INSERT INTO MONITOR.ABX_PROPERTY_MAP (ID, PROPERTY, SEQUENCE, VALUE) VALUES
    (5, 'Name', 0, 'MONITOR_CUBE'), (5, 'AdapterName', 0, 'Zalnenex Cube Server Adapter');
INSERT INTO MONITOR.ABX_PROPERTY_MAP (ID, PROPERTY, SEQUENCE, VALUE) VALUES
    (8, 'Name', 0, 'Orders'), (8, 'DataSource', 0, 'MONITOR_DB'), (8, 'CubeEnabled', 0, 'true'),
    (8, 'FactTableName', 0, 'ORDER_MC'), (8, 'DefaultMeasure', 0, 'InstancesCount'), (8, 'NumMeasures', 0, '3'),
    (8, 'Measure.0.MeasureName', 0, 'InstancesCount'), (8, 'Measure.0.Expression', 0, 'COUNT({$$1})'), (8, 'Measure.0.NumExpressions', 0, '1'),
    (8, 'Measure.0.ExprColumn.0', 0, 'INSTANCE_ID'), (8, 'Measure.0.ExprTable.0', 0, 'ORDER_MC'), (8, 'Measure.1.MeasureName', 0, 'Amount'),
    (8, 'Measure.1.Expression', 0, 'SUM({$$1})'), (8, 'Measure.1.NumExpressions', 0, '1'), (8, 'Measure.1.ExprColumn.0', 0, 'AMOUNT'),
    (8, 'Measure.1.ExprTable.0', 0, 'ORDER_MC'), (8, 'Measure.2.MeasureName', 0, 'Tax'), (8, 'Measure.2.Expression', 0, 'SUM({$$1})'),
    (8, 'Measure.2.NumExpressions', 0, '1'), (8, 'Measure.2.ExprColumn.0', 0, 'TAX'), (8, 'Measure.2.ExprTable.0', 0, 'ORDER_MC'),
    (8, 'NumDimensions', 0, '4'), (8, 'Dimension.0.DimensionName', 0, 'CreationTime'), (8, 'Dimension.0.DimensionType', 0, 'time'),
    (8, 'Dimension.0.FactJoin.Expression', 0, '{$$1} = {$$1}'), (8, 'Dimension.0.FactJoin.NumExpressions', 0, '1'), (8, 'Dimension.0.FactJoin.ExprColumn.0', 0, 'CREATION_TIME'),
    (8, 'Dimension.0.FactJoin.ExprTable.0', 0, 'ORDER_MC'), (8, 'Dimension.0.Level.0.LevelName', 0, '(All)'), (8, 'Dimension.0.NumLevels', 0, '4'),
    (8, 'Dimension.0.Level.1.LevelName', 0, 'Year'), (8, 'Dimension.0.Level.1.Expression', 0, 'YEAR({$$1})'), (8, 'Dimension.0.Level.1.NumExpressions', 0, '1'),
    (8, 'Dimension.0.Level.1.ExprColumn.0', 0, 'CREATION_TIME'), (8, 'Dimension.0.Level.1.ExprTable.0', 0, 'ORDER_MC'), (8, 'Dimension.0.Level.2.LevelName', 0, 'Month'),
    (8, 'Dimension.0.Level.2.Expression', 0, 'MONTHNAME({$$1})'), (8, 'Dimension.0.Level.2.NumExpressions', 0, '1'), (8, 'Dimension.0.Level.2.ExprColumn.0', 0, 'CREATION_TIME'),
    (8, 'Dimension.0.Level.2.ExprTable.0', 0, 'ORDER_MC'), (8, 'Dimension.0.Level.2.NumLevelKeys', 0, '1'), (8, 'Dimension.0.Level.2.LevelKey.0.Expression', 0, 'MONTH({$$1})'),
    (8, 'Dimension.0.Level.2.LevelKey.0.NumExpressions', 0, '1'), (8, 'Dimension.0.Level.2.LevelKey.0.ExprColumn.0', 0, 'CREATION_TIME'), (8, 'Dimension.0.Level.2.LevelKey.0.ExprTable.0', 0, 'ORDER_MC'),
    (8, 'Dimension.0.Level.2.NumOrderExpressions', 0, '1'), (8, 'Dimension.0.Level.2.OrderExpr.0.Expression', 0, 'MONTH({$$1})'), (8, 'Dimension.0.Level.2.OrderExpr.0.NumExpressions', 0, '1'),
    (8, 'Dimension.0.Level.2.OrderExpr.0.ExprColumn.0', 0, 'CREATION_TIME'), (8, 'Dimension.0.Level.2.OrderExpr.0.ExprTable.0', 0, 'ORDER_MC'), (8, 'Dimension.0.Level.2.OrderExpr.0.Order', 0, 'ascending'),
    (8, 'Dimension.0.Level.3.LevelName', 0, 'Day'), (8, 'Dimension.0.Level.3.Expression', 0, 'DAY_OF_MONTH({$$1})'), (8, 'Dimension.0.Level.3.NumExpressions', 0, '1'),
    (8, 'Dimension.0.Level.3.ExprColumn.0', 0, 'CREATION_TIME'), (8, 'Dimension.0.Level.3.ExprTable.0', 0, 'ORDER_MC'), (8, 'Dimension.1.DimensionName', 0, 'TerminationTime'),
    (8, 'Dimension.1.DimensionType', 0, 'time'), (8, 'Dimension.1.FactJoin.Expression', 0, '{$$1} = {$$1}'), (8, 'Dimension.1.FactJoin.NumExpressions', 0, '1'),
    (8, 'Dimension.1.FactJoin.ExprColumn.0', 0, 'TERMINATION_TIME'), (8, 'Dimension.1.FactJoin.ExprTable.0', 0, 'ORDER_MC'), (8, 'Dimension.1.Level.0.LevelName', 0, '(All)'),
    (8, 'Dimension.1.NumLevels', 0, '4'), (8, 'Dimension.1.Level.1.LevelName', 0, 'Year'), (8, 'Dimension.1.Level.1.Expression', 0, 'YEAR({$$1})'),
    (8, 'Dimension.1.Level.1.NumExpressions', 0, '1'), (8, 'Dimension.1.Level.1.ExprColumn.0', 0, 'TERMINATION_TIME'), (8, 'Dimension.1.Level.1.ExprTable.0', 0, 'ORDER_MC'),
    (8, 'Dimension.1.Level.2.LevelName', 0, 'Month'), (8, 'Dimension.1.Level.2.Expression', 0, 'MONTHNAME({$$1})'), (8, 'Dimension.1.Level.2.NumExpressions', 0, '1'),
    (8, 'Dimension.1.Level.2.ExprColumn.0', 0, 'TERMINATION_TIME'), (8, 'Dimension.1.Level.2.ExprTable.0', 0, 'ORDER_MC'), (8, 'Dimension.1.Level.2.NumLevelKeys', 0, '1'),
    (8, 'Dimension.1.Level.2.LevelKey.0.Expression', 0, 'MONTH({$$1})'), (8, 'Dimension.1.Level.2.LevelKey.0.NumExpressions', 0, '1'), (8, 'Dimension.1.Level.2.LevelKey.0.ExprColumn.0', 0, 'TERMINATION_TIME'),
    (8, 'Dimension.1.Level.2.LevelKey.0.ExprTable.0', 0, 'ORDER_MC'), (8, 'Dimension.1.Level.2.NumOrderExpressions', 0, '1'), (8, 'Dimension.1.Level.2.OrderExpr.0.Expression', 0, 'MONTH({$$1})'),
    (8, 'Dimension.1.Level.2.OrderExpr.0.NumExpressions', 0, '1'), (8, 'Dimension.1.Level.2.OrderExpr.0.ExprColumn.0', 0, 'TERMINATION_TIME'), (8, 'Dimension.1.Level.2.OrderExpr.0.ExprTable.0', 0, 'ORDER_MC'),
    (8, 'Dimension.1.Level.2.OrderExpr.0.Order', 0, 'ascending'), (8, 'Dimension.1.Level.3.LevelName', 0, 'Day'), (8, 'Dimension.1.Level.3.Expression', 0, 'DAY_OF_MONTH({$$1})'),
    (8, 'Dimension.1.Level.3.NumExpressions', 0, '1'), (8, 'Dimension.1.Level.3.ExprColumn.0', 0, 'TERMINATION_TIME'), (8, 'Dimension.1.Level.3.ExprTable.0', 0, 'ORDER_MC'),
    (8, 'Dimension.2.DimensionName', 0, 'Region'), (8, 'Dimension.2.FactJoin.Expression', 0, '{$$1} = {$$1}'), (8, 'Dimension.2.FactJoin.NumExpressions', 0, '1'),
    (8, 'Dimension.2.FactJoin.ExprColumn.0', 0, 'REGION'), (8, 'Dimension.2.FactJoin.ExprTable.0', 0, 'ORDER_MC'), (8, 'Dimension.2.Level.0.LevelName', 0, '(All)'),
    (8, 'Dimension.2.NumLevels', 0, '2'), (8, 'Dimension.2.Level.1.LevelName', 0, 'Region'), (8, 'Dimension.2.Level.1.Expression', 0, '{$$1}'),
    (8, 'Dimension.2.Level.1.NumExpressions', 0, '1'), (8, 'Dimension.2.Level.1.ExprColumn.0', 0, 'REGION'), (8, 'Dimension.2.Level.1.ExprTable.0', 0, 'ORDER_MC'),
    (8, 'Dimension.3.DimensionName', 0, 'AssignedUser'), (8, 'Dimension.3.FactJoin.Expression', 0, '{$$1} = {$$1}'), (8, 'Dimension.3.FactJoin.NumExpressions', 0, '1'),
    (8, 'Dimension.3.FactJoin.ExprColumn.0', 0, 'ASSIGNED_USER'), (8, 'Dimension.3.FactJoin.ExprTable.0', 0, 'ORDER_MC'), (8, 'Dimension.3.Level.0.LevelName', 0, '(All)'),
    (8, 'Dimension.3.NumLevels', 0, '2'), (8, 'Dimension.3.Level.1.LevelName', 0, 'AssignedUser'), (8, 'Dimension.3.Level.1.Expression', 0, '{$$1}'),
    (8, 'Dimension.3.Level.1.NumExpressions', 0, '1'), (8, 'Dimension.3.Level.1.ExprColumn.0', 0, 'ASSIGNED_USER'), (8, 'Dimension.3.Level.1.ExprTable.0', 0, 'ORDER_MC');
INSERT INTO MONITOR.ABX_LOOKUP_VALUES (NAME, VALUE) VALUES ('lookup_id', 9)
