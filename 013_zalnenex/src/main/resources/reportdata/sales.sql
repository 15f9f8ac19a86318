-- Sales of the report example pages (the JDBC report of 013_zalnenex), run when the in-memory database opens.
CREATE TABLE IF NOT EXISTS SALES(REGION VARCHAR(20), PRODUCT VARCHAR(20), UNITS INT, REVENUE DECIMAL(10, 2)) AS
SELECT * FROM (VALUES ('East', 'Tea', 10, 25.50), ('East', 'Coffee', 4, 30.00), ('West', 'Tea', 7, 17.50),
    ('West', 'Coffee', 12, 90.00), ('North', 'Cocoa', 3, 9.00), ('North', 'Tea', 6, 15.00));
