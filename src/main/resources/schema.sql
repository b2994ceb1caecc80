create table if not exists wiki_user (
	user_id int primary key,
	username varchar(255) not null,
	classification int not null default 0,
	level_changed timestamp
);

create table if not exists wiki_vote (
	vote_id int auto_increment primary key,
	target_id int not null,
	caller_id int,
	level int not null,
	start_time timestamp not null,
	end_time timestamp,
	expires timestamp,
	active boolean not null
);

create table if not exists wiki_vote_cast (
	vote_id int not null,
	user_id int not null,
	level int not null,
	yes boolean not null,
	primary key (vote_id, user_id)
);

create table if not exists topic_level_change (
	topic_id int not null,
	user_id int not null,
	changed timestamp not null
);
