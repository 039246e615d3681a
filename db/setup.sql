-- Database, user, data and procedures for the library's tests and the example application.
-- Load as root over the local socket: mariadb < db/setup.sql
CREATE DATABASE IF NOT EXISTS ps_demo;
CREATE USER IF NOT EXISTS 'ps_user'@'%' IDENTIFIED BY 'ps_pass';
GRANT ALL PRIVILEGES ON ps_demo.* TO 'ps_user'@'%';

USE ps_demo;

CREATE TABLE IF NOT EXISTS item (
    item_id INT PRIMARY KEY,
    name VARCHAR(100) NOT NULL,
    price DECIMAL(10, 2) NOT NULL
);

REPLACE INTO item (item_id, name, price) VALUES
    (1, 'Pen', 1.50),
    (2, 'Notebook', 3.20),
    (3, 'Stapler', 7.00);

DELIMITER //

CREATE OR REPLACE PROCEDURE sp_item_get_all()
BEGIN
    SELECT item_id, name, price FROM item ORDER BY item_id;
END //

CREATE OR REPLACE PROCEDURE sp_item_get_by_id(IN _item_id INT)
BEGIN
    SELECT item_id, name, price FROM item WHERE item_id = _item_id;
END //

CREATE OR REPLACE PROCEDURE sp_item_rename(IN _item_id INT, IN _name VARCHAR(100))
BEGIN
    UPDATE item SET name = _name WHERE item_id = _item_id;
END //

DELIMITER ;
