create table ids(name varchar(20), next_id int);
insert into ids values('customer', 50);
create table country(id char(2) primary key, name varchar(20));
insert into country values('FR', 'France');
create table address(id int primary key, city varchar(20));
insert into address values(7, 'Lyon');
create table customer(id int primary key, name varchar(20), photo blob, country_id char(2),
	address_id int references address(id));
insert into customer values(1, 'Ann', X'fb01', 'FR', 7), (2, 'Eve', null, 'FR', 7);
create table orders(id int auto_increment primary key, customer_id int references customer(id), placed date);
insert into orders values(10, 1, '2024-01-02'), (11, 1, '2024-02-03');
create table lines(id int primary key, order_id int references orders(id), line_no int, product varchar(60));
insert into lines values(100, 10, 2, 'nut'), (101, 10, 1, 'bolt'), (102, 11, 1, 'gear');
