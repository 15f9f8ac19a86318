-- The data of the Sales data source (repository/data/sales), run each time a connection opens.
CREATE TABLE IF NOT EXISTS SALES(REGION VARCHAR(20), PRODUCT VARCHAR(20), SALES_YEAR INT, SALES DECIMAL(10,2), UNITS INT, PRIMARY KEY(REGION, PRODUCT, SALES_YEAR));
MERGE INTO SALES KEY(REGION, PRODUCT, SALES_YEAR) VALUES
('East', 'Drinks', 2023, 120.00, 40), ('East', 'Drinks', 2024, 150.00, 50),
('East', 'Snacks', 2023, 80.00, 64), ('East', 'Snacks', 2024, 95.00, 70),
('West', 'Drinks', 2023, 60.00, 20), ('West', 'Drinks', 2024, 70.00, 25),
('West', 'Snacks', 2023, 45.00, 36), ('West', 'Snacks', 2024, 52.00, 40);
