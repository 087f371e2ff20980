-- Rows of the game DB (data/KiwiGame.mp3). The tables come from the entity classes (ORMLite); the build
-- (DbFileBuilder) runs this file on them, then writes each verifiable row's hash_verifier and user_version 31.
-- One statement ends with a line ending in ';'.

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata (locale) VALUES ('en_US');

-- Config.VERSION_STRING; version 0 or no row is taken for a corrupt DB
INSERT INTO market_versions (market_version_id, version) VALUES ('market_version', 1);

-- ids are the lower-cased DbResource.Resource names
INSERT INTO resources (resource_id, name, description, version) VALUES
 ('silver', 'Silver', 'Coins', 1),
 ('gold', 'Gold', 'Premium currency', 1),
 ('cheer', 'Spirit', 'Speeds up activities', 1),
 ('axe', 'Sword', 'Clears the wild', 1),
 ('xp', 'XP', 'Experience', 1),
 ('happiness', 'Courage', 'Happiness of the town', 1),
 ('energy', 'Energy', 'Energy', 1);

-- happiness level 1 is what the start's sanity check asks for; XP levels for the level-up loop
INSERT INTO levels (level_id, name, level, max_house_count, resource_id, min_quantity, level_announcer) VALUES
 (1, 'h1', 1, 10, 'happiness', 0, 'carson'),
 (2, 'h2', 2, 20, 'happiness', 100, 'carson'),
 (3, 'x1', 1, 0, 'xp', 0, 'carson'),
 (4, 'x2', 2, 0, 'xp', 10, 'carson'),
 (5, 'x3', 3, 0, 'xp', 60, 'carson'),
 (6, 'x4', 4, 0, 'xp', 150, 'carson'),
 (7, 'x5', 5, 0, 'xp', 300, 'carson'),
 (8, 'x6', 6, 0, 'xp', 500, 'carson'),
 -- the HUD's XP bar reads the level after the player's: the last row stands beyond reach
 (9, 'x7', 7, 0, 'xp', 1000000, 'carson');

INSERT INTO level_rewards (level_reward_id, level_id, resource_id, quantity) VALUES
 (1, 4, 'gold', 2),
 (2, 5, 'silver', 100),
 (3, 6, 'gold', 3),
 (4, 7, 'silver', 300);

-- one row per Config.ActivityName, plus the boost activities; action = callout icon name
INSERT INTO activities (activity_id, action, helperAction, description) VALUES
 ('auto', 'default', NULL, 'Auto'),
 ('start', 'default', NULL, 'Start'),
 ('construct', 'construct', 'build', 'Build'),
 ('harvest', 'collect', 'harvest', 'Collect'),
 ('limitedharvest', 'collect', 'harvest', 'Collect'),
 ('tend', 'tend', 'tend', 'Tend'),
 ('upgrade', 'upgrade', 'build', 'Upgrade'),
 ('upgrade2', 'upgrade', 'build', 'Upgrade'),
 ('transform', 'default', NULL, 'Transform'),
 ('break', 'break', 'chop', 'Clear'),
 ('explore', 'explore', NULL, 'Explore'),
 ('move', 'default', NULL, 'Move'),
 ('sell', 'default', NULL, 'Sell'),
 ('free', 'default', NULL, 'Free'),
 ('zcontract', 'contract', NULL, 'Contract'),
 ('postcontract', 'collect', NULL, 'Collect'),
 ('water', 'water', 'water', 'Water'),
 ('clean', 'clean', 'clean', 'Clean');

-- one row per Config.AssetCategoryName; display_order -1 keeps a category out of the market
INSERT INTO asset_categories (asset_category_id, name, description, display_order, resource_id, sped_resource_id) VALUES
 ('townbldgs', 'Buildings', 'Town buildings', 1, 'silver', 'cheer'),
 ('crops', 'Crops', 'Fields', 2, 'silver', 'cheer'),
 ('decorations', 'Decorations', 'Decorations', 3, 'happiness', 'cheer'),
 ('houses', 'Houses', 'Houses', -1, 'happiness', 'cheer'),
 ('trees', 'Trees', 'Trees', -1, 'silver', 'cheer'),
 ('fixeddecors', 'Fixed decorations', 'Fixed decorations', -1, 'happiness', 'cheer'),
 ('debris', 'Debris', 'Debris', -1, 'silver', 'cheer'),
 ('special_debris', 'Special debris', 'Special debris', -1, 'silver', 'cheer'),
 ('epicdebris', 'Treasure chests', 'Treasure chests', -1, 'silver', 'cheer'),
 ('thickets', 'Thickets', 'Thickets', -1, 'silver', 'cheer'),
 ('ruins', 'Ruins', 'Ruins', -1, 'silver', 'cheer'),
 ('generators', 'Generators', 'Generators', -1, 'silver', 'cheer'),
 ('boostbuildings', 'Boost buildings', 'Boost buildings', -1, 'silver', 'cheer'),
 ('craftbuildings', 'Craft buildings', 'Craft buildings', -1, 'silver', 'cheer'),
 ('epicbuildings', 'Epic buildings', 'Epic buildings', -1, 'silver', 'cheer'),
 ('explorationassets', 'Expeditions', 'Expeditions', -1, 'silver', 'cheer'),
 ('lostcargos', 'Lost cargo', 'Lost cargo', -1, 'silver', 'cheer'),
 ('critters', 'Critters', 'Critters', -1, 'silver', 'cheer'),
 ('boundhelpers', 'Helpers', 'Helpers', -1, 'gold', 'cheer'),
 ('resources', 'Resources', 'Resources', -1, 'gold', 'cheer'),
 ('bundles', 'Bundles', 'Bundles', -1, 'gold', 'cheer'),
 ('featureds', 'Featured', 'Featured', 4, 'silver', 'cheer'),
 ('specials', 'Specials', 'Specials', -1, 'gold', 'cheer'),
 ('slots', 'Slots', 'Slots', -1, 'silver', 'cheer'),
 ('neighbor_gifts', 'Neighbour gifts', 'Neighbour gifts', -1, 'silver', 'cheer'),
 ('static_bgs', 'Borders', 'Borders', -1, 'silver', 'cheer'),
 ('bgs', 'Borders', 'Borders', -1, 'silver', 'cheer'),
 ('tournament_treasures', 'Tournament treasures', 'Tournament treasures', -1, 'silver', 'cheer'),
 ('team_challenges', 'Team challenges', 'Team challenges', -1, 'silver', 'cheer'),
 ('dummy', 'Dummy', 'Dummy', -1, 'silver', 'cheer');

-- The market's assets. Images: <category>/<asset>_<state name>.png and <category>/<asset>_market.png.
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('shed', 'Shed', 'A small shed. Builds itself, then gives coins again and again.', 'townbldgs', 1, 0, 0, 2, 2, 1, -1, 1, 0, 0, 0, 0, 'land'),
 ('wheat', 'Wheat', 'Plant it, wait, collect it.', 'crops', 1, 0, 0, 1, 1, 0, -1, 1, 0, 0, 0, 0, 'land'),
 ('bench', 'Bench', 'A bench that makes the town happier.', 'decorations', 1, 0, 0, 1, 1, 1, -1, 1, 0, 0, 0, 0, 'land'),
 ('well', 'Well', 'A stone well. Unlocked at level 2.', 'townbldgs', 2, 0, 0, 2, 2, 1, -1, 2, 0, 0, 0, 0, 'land'),
-- the town's edge: border assets the game places itself along the expansion outline (UserExpansion)
 ('firstborder1', 'Border', 'The edge of the town.', 'bgs', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land'),
 ('firstborder2', 'Border', 'The edge of the town.', 'bgs', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land'),
 ('firstborder3', 'Border', 'The edge of the town.', 'bgs', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land'),
 ('firstborder4', 'Border', 'The edge of the town.', 'bgs', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land'),
 ('staticfirstborder1', 'Border', 'The edge of the town.', 'static_bgs', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land'),
 ('staticfirstborder2', 'Border', 'The edge of the town.', 'static_bgs', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land'),
 ('staticfirstborder3', 'Border', 'The edge of the town.', 'static_bgs', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land'),
-- the clouds take one tile each, as the border pieces do (Config.BORDER_ASSET_ISO_SIZE): the game lays them a tile at a time
 ('cloud_left', 'Clouds', 'The clouds around the town.', 'bgs', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land'),
 ('cloud_right', 'Clouds', 'The clouds around the town.', 'bgs', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land'),
 ('cloud_bottom', 'Clouds', 'The clouds around the town.', 'bgs', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land'),
 ('cloud_top', 'Clouds', 'The clouds around the town.', 'bgs', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land');

INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity) VALUES
 (1, 'shed', 'silver', 100),
 (2, 'wheat', 'silver', 10),
 (3, 'bench', 'silver', 50),
 (4, 'well', 'silver', 200);

-- State chains (ids are short). 'first' starts the chain, 'last' is the finished state; a NULL next_id after
-- 'last' means the asset is collected and removed (the crop); activity 'NULL' = nothing to do (the bench).
-- shed: construct 10 s (auto) -> built (collect) -> regrow 60 s (auto) -> built ...
-- wheat: growing 30 s (auto) -> ripe (collect) -> removed
-- well: construct 20 s (auto) -> built (collect) -> regrow 120 s (auto) -> built ...
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (101, 'shed', 'auto', 0, 0, 10, 'construct', 'first', 102),
 (102, 'shed', 'harvest', 0, 0, 0, 'built', 'last', 103),
 (103, 'shed', 'auto', 0, 0, 60, 'growing', 'regen', 102),
 (201, 'wheat', 'auto', 0, 0, 30, 'growing', 'first', 202),
 (202, 'wheat', 'harvest', 0, 0, 0, 'ripe', 'last', NULL),
 (301, 'bench', 'NULL', 0, 0, 0, 'built', 'last', NULL),
 (401, 'well', 'auto', 0, 0, 20, 'construct', 'first', 402),
 (402, 'well', 'harvest', 0, 0, 0, 'built', 'last', 403),
 (403, 'well', 'auto', 0, 0, 120, 'growing', 'regen', 402),
 (404, 'well', 'upgrade', 0, 0, 30, 'upgrading', 'upgrade', 402),
 (901, 'firstborder1', 'break', 0, 0, 10, 'built', 'last', NULL),
 (902, 'firstborder2', 'break', 0, 0, 10, 'built', 'last', NULL),
 (903, 'firstborder3', 'break', 0, 0, 10, 'built', 'last', NULL),
 (904, 'firstborder4', 'break', 0, 0, 10, 'built', 'last', NULL),
 (911, 'staticfirstborder1', 'NULL', 0, 0, 0, 'built', 'last', NULL),
 (912, 'staticfirstborder2', 'NULL', 0, 0, 0, 'built', 'last', NULL),
 (913, 'staticfirstborder3', 'NULL', 0, 0, 0, 'built', 'last', NULL),
 (920, 'cloud_left', 'NULL', 0, 0, 0, 'built', 'last', NULL),
 (921, 'cloud_right', 'NULL', 0, 0, 0, 'built', 'last', NULL),
 (922, 'cloud_bottom', 'NULL', 0, 0, 0, 'built', 'last', NULL),
 (923, 'cloud_top', 'NULL', 0, 0, 0, 'built', 'last', NULL);

-- paid when the activity of the state ends; level = the user asset's level (1)
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES
 (1, 101, 1, 'xp', 5, 1.0),
 (2, 101, 1, 'happiness', 5, 1.0),
 (3, 102, 1, 'silver', 20, 1.0),
 (4, 102, 1, 'xp', 2, 1.0),
 (5, 201, 1, 'xp', 1, 1.0),
 (6, 202, 1, 'silver', 15, 1.0),
 (7, 202, 1, 'xp', 1, 1.0),
 (8, 301, 1, 'happiness', 5, 1.0),
 (9, 401, 1, 'xp', 10, 1.0),
 (10, 401, 1, 'happiness', 10, 1.0),
 (11, 402, 1, 'silver', 50, 1.0),
 (12, 402, 1, 'xp', 3, 1.0),
 (13, 402, 2, 'silver', 80, 1.0),
 (14, 402, 2, 'xp', 4, 1.0);

-- the well's upgrade (state 404, back to built one level up): what it costs per level, and the XP level each
-- well level needs (level 1: the well's unlock level)
INSERT INTO asset_state_costs (asset_state_cost_id, asset_state_id, level, resource_id, quantity) VALUES
 (1, 404, 1, 'silver', 300);
INSERT INTO asset_properties (asset_property_id, asset_id, level, name, value) VALUES
 (1, 'well', 1, 'min_game_level', '2'),
 (2, 'well', 2, 'min_game_level', '3');

-- Quests. The server stand-in activates q_shed for a new player (-Dgameserver.start_quests); q_wheat follows it.
INSERT INTO quests (quest_id, parent, skipcost, dsi, name, description, visible, priority, quest_icon, quest_announcer,
  quest_outro_announcer, delta_end_time, finished_description, special_description, special_gold_cost, subtitle, restoretime,
  quest_complete_text) VALUES
 ('q_shed', NULL, 0, 0, 'Build a shed', 'Every town needs a shed. Buy one in the market and place it.', 1, 1, 'shed', 'carson',
  'carson', 0, 'The shed is built!', '', '', 'Your first building', 0, 'Well done!'),
 ('q_wheat', NULL, 0, 0, 'Grow wheat', 'Plant wheat and collect it when it is ripe.', 1, 2, 'wheat', 'carson',
  'carson', 0, 'The first harvest is in!', '', '', 'Your first field', 0, 'Well done!'),
 ('GUE_SOCIAL_GQ1', NULL, 0, 0, 'Join the community', 'Open the social menu and register a player id.', 1, 3, 'shed', 'carson',
  'carson', 0, 'Welcome to the community!', '', '', 'Meet your neighbours', 0, 'Well done!');

INSERT INTO quest_dependencies (quest_dependency_id, quest_id, dependson_quest_id) VALUES
 (1, 'q_shed', NULL),
 (2, 'q_wheat', 'q_shed'),
 (3, 'GUE_SOCIAL_GQ1', 'q_wheat');

-- activity_task_index is the row id in the table of the task's type
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, icon_image, required_quantity,
  front_description, back_description, skip_cost, link_to_market, display_order, version) VALUES
 ('q_shed_1', 'q_shed', 'asset_state', 1, 'shed', 1, 'Build a shed', 'Buy a shed in the market and let it finish building.', 5, 1, 1, 1),
 ('q_wheat_1', 'q_wheat', 'asset_activity', 1, 'wheat', 1, 'Collect wheat', 'Plant wheat and collect it.', 5, 1, 1, 1),
 ('GUE_SOCIAL_GQ1_1', 'GUE_SOCIAL_GQ1', 'social_activity', 1, 'shed', 1, 'Register', 'Register a player id in the social menu.', 5, 0, 1, 1);

-- count_all 0: counts the shed in its built state or any later one
INSERT INTO asset_state_tasks (asset_state_task_id, asset_state_id, count_all) VALUES (1, 102, 0);
INSERT INTO asset_activity_tasks (asset_activity_task_id, asset_id, activity_id) VALUES (1, 'wheat', 'harvest');
-- the social menu opens from XP level 5 while the community quest is active (ActiveModeHud.isSocialActive)
INSERT INTO social_activity_tasks (social_activity_task_id, social_name, social_activity, count_all) VALUES (1, 'kiwi', 'register', 0);

-- the shed quest's XP takes the player to level 2
INSERT INTO quest_rewards (quest_reward_id, quest_id, resource_id, quantity) VALUES
 (1, 'q_shed', 'xp', 10),
 (2, 'q_shed', 'silver', 50),
 (3, 'q_wheat', 'xp', 20),
 (4, 'q_wheat', 'silver', 100),
 (5, 'GUE_SOCIAL_GQ1', 'xp', 20);

-- the collectable that counts the player's free inventory slots (initial_free_inventory_slot)
INSERT INTO collectables (collectable_id, name, description, max_count, display_order, exchange_count, grade,
  adjusted_minute_cost, trade_unlock_level, trade_probability) VALUES
 ('inventorycollectable', 'Inventory slot', 'A slot in the inventory', 0, 0, 0, 0, 0, 0, 0),
 ('inviteslotcollectable', 'Neighbour slot', 'A slot for a neighbour', 0, 0, 0, 0, 0, 0, 0);

-- the raffle's ticket pack (RaffleModel: one plan item, the tickets bought for the plan's gold)
INSERT INTO plans (plan_id, name, description, cost, cost_gold, cost_axe, cost_energy, cost_silver, cost_cheer, discount_cost,
  start_sale_time, expiry_sale_time, expiry_sale_duration, product_identification_number, backed_plan, is_disabled_via_ab_testing,
  min_level, display_order, version, is_for_payer, probability) VALUES
 (301, 'raffle_ticket', '5 raffle tickets', 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, NULL, 0, 0, 1, 1, 1, 0, 0);
INSERT INTO plan_items (plan_item_id, plan_id, item_type, item_id, version, quantity, sale_percentage, preprog_sale_percentage) VALUES
 (301, 301, 'collectable', 'raffleticketcollectable', 1, 5, 0, 0);
-- Plans. slot_refill_new: inventory slots for gold (the storage screen shows the cheapest one's cost, the buy popup
-- the three plans' items). exclusive_<resource>: the market's resource tabs (the gold, silver, ... HUD buttons), paid
-- in money; the tile image is resources_shop2's plan-<plan_id>. inviteslot_refill: a neighbour slot for gold (the social
-- menu's locked slots).
INSERT INTO plans (plan_id, name, description, cost, cost_gold, product_identification_number, display_order, version) VALUES
 (101, 'slot_refill_new', '1 slot', 0, 5, NULL, 1, 1),
 (102, 'slot_refill_new', '3 slots', 0, 12, NULL, 2, 1),
 (103, 'slot_refill_new', '5 slots', 0, 18, NULL, 3, 1),
 (111, 'inviteslot_refill', '1 neighbour slot', 0, 5, NULL, 1, 1),
 (2, 'exclusive_silver', 'Silver', 0.99, 0, 'exclusive_silver_1', 1, 1),
 (8, 'exclusive_gold', 'Gold', 1.99, 0, 'exclusive_gold_1', 1, 1),
 (14, 'exclusive_cheer', 'Spirit', 0.99, 0, 'exclusive_cheer_1', 1, 1),
 (20, 'exclusive_axe', 'Sword', 0.99, 0, 'exclusive_axe_1', 1, 1),
 (33, 'exclusive_energy', 'Energy', 0.99, 0, 'exclusive_energy_1', 1, 1);
INSERT INTO plan_items (plan_item_id, plan_id, item_type, item_id, quantity, version) VALUES
 (1, 101, 'collectableid', 'inventorycollectable', 1, 1),
 (2, 102, 'collectableid', 'inventorycollectable', 3, 1),
 (3, 103, 'collectableid', 'inventorycollectable', 5, 1),
 (111, 111, 'collectableid', 'inviteslotcollectable', 1, 1),
 (4, 2, 'resource', 'silver', 1000, 1),
 (5, 8, 'resource', 'gold', 25, 1),
 (6, 14, 'resource', 'cheer', 20, 1),
 (7, 20, 'resource', 'axe', 20, 1),
 (8, 33, 'resource', 'energy', 30, 1);
-- the local prices of the plans' dollar prices (id: the price in cents; COUNTRY:CURRENCY:PRICE;...)
INSERT INTO exchange_prices (id, exchange_price_info) VALUES
 (99, 'US:USD:0.99'),
 (199, 'US:USD:1.99');

-- Game parameters (keys: lower-cased GameParameter.GameParam names); any key left out keeps the code's default.
INSERT INTO game_params (game_param_id, value, unit, version) VALUES
 ('static_diff_service_disabled', 'true', NULL, 1),
 ('sell_percentage', '25', NULL, 1),
 ('initial_free_inventory_slot', '5', NULL, 1),
 ('game_update_force_min_version', '0.0.0', NULL, 1),
 ('game_update_optional_min_version', '0.0.0', NULL, 1),
 -- purchases are verified by the server once a buyer's hacker flag reaches 10 (verify, block, poll seconds, flag)
 ('google_verify_and_process_inapp_transaction_value', 'true,false,25,10', NULL, 1),
 -- a dollar's worth of each resource, as the exclusive_* packs sell them; a resource's gold price is tapjoy_gold over
 -- its own (what is short of an upgrade is bought with gold at that rate)
 ('tapjoy_gold', '13', NULL, 1),
 ('tapjoy_silver', '1000', NULL, 1),
 ('tapjoy_cheer', '20', NULL, 1),
 ('tapjoy_axe', '20', NULL, 1),
 ('tapjoy_energy', '30', NULL, 1);

-- Live features, switched on for the whole window from XP level 2 (SaleSystem checks from level 2, higher
-- priority first). generic_popup: extra_info = title;heading;description (two lines);button text,
-- extra_info_2 = quantity:resource;... ; its name puts it as a tile in the offers hub that popup_agg shows.
INSERT INTO features_and_sales (features_and_sale_id, feature_name, start_time, end_time, delta_duration, level_trigger_offset_duration,
  priority, min_level, app_version, extra_info, extra_info_2, notification_delay, is_payer, activate_for_both, supported_location,
  name, "desc") VALUES
 (1, 'generic_popup', '2020/01/01 00:00:00', '2099/12/31 23:59:59', 0, 0, 2, 2, '',
  'Welcome!;News from the town;Build, grow and collect' || char(10) || 'to earn rewards;OK', '100:silver;5:gold', 0, 1, 1, NULL,
  'Town news', 'News from the town'),
 (2, 'popup_agg', '2020/01/01 00:00:00', '2099/12/31 23:59:59', 0, 0, 1, 2, '',
  NULL, NULL, 0, 1, 1, NULL, '', '');

-- gifts neighbours can send each other
INSERT INTO social_gifts (social_gift_id, name, type, quantity, visibility, available, on_demand_quantity) VALUES
 (1, 'silver', 'resource', 10, 'all', -1, 0),
 (2, 'cheer', 'resource', 1, 'all', -1, 0);

-- Boat and treasure-chest mini-games: off until a features_and_sales row opens them
-- the games' ticket collectables, at most 99 held; three_hats_collectable is the old id whose tickets move to
-- three_hats_ticket_collectable
INSERT INTO collectables (collectable_id, name, description, max_count, display_order, exchange_count, grade,
  adjusted_minute_cost, trade_unlock_level, trade_probability) VALUES
 ('crystalball_ticket_collectable', 'Fortune ticket', 'A rub of the crystal ball', 99, 0, 0, 0, 0, 0, 0),
 ('three_hats_ticket_collectable', 'Hat ticket', 'A pick of a hat', 99, 0, 0, 0, 0, 0, 0),
 ('three_hats_collectable', 'Hat ticket', 'A pick of a hat', 99, 0, 0, 0, 0, 0, 0),
 ('punchplayticketcollectable', 'Punch play', 'A game of punch-out', 99, 0, 0, 0, 0, 0, 0),
 ('punchticketcollectable', 'Punch', 'A punch of the board', 99, 0, 0, 0, 0, 0, 0),
 ('jackpot_ticket_collectable', 'Jackpot ticket', 'A ticket for the jackpot draw', 99, 0, 0, 0, 0, 0, 0),
 ('scratchticketcollectable', 'Scratch ticket', 'A ticket to scratch', 99, 0, 0, 0, 0, 0, 0);
-- ticket packs, paid in gold (the crystal ball's, punch-out's and scratch-off's popups offer three packs each; the jackpot one)
INSERT INTO plans (plan_id, name, description, cost, cost_gold, cost_axe, product_identification_number, display_order, version) VALUES
 (2901, 'crystalball_ticket', '3 fortune tickets', 0, 10, 0, NULL, 1, 1),
 (2902, 'three_hats', '2 hat tickets', 0, 5, 0, NULL, 1, 1),
 (2903, 'punch_play_ticket', '1 punch-out game', 0, 6, 0, NULL, 1, 1),
 (2904, 'punch_ticket', '5 punches', 0, 3, 0, NULL, 1, 1),
 (2905, 'crystalball_ticket', '5 fortune tickets', 0, 15, 0, NULL, 2, 1),
 (2906, 'crystalball_ticket', '10 fortune tickets', 0, 25, 0, NULL, 3, 1),
 (2907, 'punch_play_ticket', '2 punch-out games', 0, 10, 0, NULL, 2, 1),
 (2908, 'punch_play_ticket', '3 punch-out games', 0, 14, 0, NULL, 3, 1),
 (2909, 'punch_ticket', '10 punches', 0, 5, 0, NULL, 2, 1),
 (2910, 'punch_ticket', '20 punches', 0, 9, 0, NULL, 3, 1),
 (2911, 'jackpot', '1 jackpot ticket', 0, 5, 0, NULL, 1, 1),
 (2912, 'scratch_ticket', '1 scratch ticket', 0, 3, 0, NULL, 1, 1),
 (2913, 'scratch_ticket', '3 scratch tickets', 0, 8, 0, NULL, 2, 1),
 (2914, 'scratch_ticket', '5 scratch tickets', 0, 12, 0, NULL, 3, 1);
INSERT INTO plan_items (plan_item_id, plan_id, item_type, item_id, quantity, version) VALUES
 (2901, 2901, 'collectableid', 'crystalball_ticket_collectable', 3, 1),
 (2902, 2902, 'collectableid', 'three_hats_ticket_collectable', 2, 1),
 (2903, 2903, 'collectableid', 'punchplayticketcollectable', 1, 1),
 (2904, 2904, 'collectableid', 'punchticketcollectable', 5, 1),
 (2905, 2905, 'collectableid', 'crystalball_ticket_collectable', 5, 1),
 (2906, 2906, 'collectableid', 'crystalball_ticket_collectable', 10, 1),
 (2907, 2907, 'collectableid', 'punchplayticketcollectable', 2, 1),
 (2908, 2908, 'collectableid', 'punchplayticketcollectable', 3, 1),
 (2909, 2909, 'collectableid', 'punchticketcollectable', 10, 1),
 (2910, 2910, 'collectableid', 'punchticketcollectable', 20, 1),
 (2911, 2911, 'collectableid', 'jackpot_ticket_collectable', 1, 1),
 (2912, 2912, 'collectableid', 'scratchticketcollectable', 1, 1),
 (2913, 2913, 'collectableid', 'scratchticketcollectable', 3, 1),
 (2914, 2914, 'collectableid', 'scratchticketcollectable', 5, 1);
-- what each game can give and how likely (a probability 0 is never drawn); the wheel shows ui/bonus/<imagename>.png
INSERT INTO feature_rewards (feature_reward_id, feature_type, reward_type, reward, quantity, probability, minLevel, imagename) VALUES
 (2901, 'crystal_ball', 'resource', 'silver', 50, 1.0, 1, ''),
 (2902, 'crystal_ball', 'resource', 'gold', 20, 0.0, 1, ''),
 (2903, 'three_hats_mini_game', 'resource', 'gold', 3, 0.1, 1, ''),
 (2904, 'three_hats_mini_game', 'resource', 'silver', 100, 0.4, 1, ''),
 (2905, 'three_hats_mini_game', 'resource', 'cheer', 5, 0.3, 1, ''),
 (2906, 'three_hats_mini_game', 'resource', 'axe', 2, 0.2, 1, ''),
 (2907, 'punch_out_mini_game', 'resource', 'gold', 5, 0.0, 1, ''),
 (2908, 'punch_out_mini_game', 'resource', 'silver', 30, 1.0, 1, ''),
 (2909, 'memory_mini_game_round_1', 'resource', 'silver', 100, 1.0, 1, ''),
 (2910, 'memory_mini_game_round_2', 'resource', 'gold', 4, 1.0, 1, ''),
 (2911, 'spinthewheel_minigame', 'resource', 'silver', 40, 0.5, 1, 'silver'),
 (2912, 'spinthewheel_minigame', 'collectable', 'crystalball_ticket_collectable', 1, 0.5, 1, 'crystalball_ticket'),
 (2913, 'scratch_off_ticket', 'resource', 'silver', 50, 0.5, 1, ''),
 (2914, 'scratch_off_ticket', 'resource', 'axe', 2, 0.3, 1, ''),
 (2915, 'scratch_off_ticket', 'resource', 'gold', 2, 0.2, 1, '');
-- which game a treasure chest opens (MiniGameManager: weights of the *_minigame ids): the scratch-off ticket or the
-- wheel, alike
INSERT INTO auto_generation_probabilities (auto_generation_probability_id, asset_id, probability, available_space_fraction_inverse,
  auto_generation_time_interval) VALUES
 (2901, 'scratchoffticket_minigame', 1, 0, 0),
 (2902, 'spinthewheel_minigame', 1, 0, 0),
 (2903, 'treasurehunt_minigame', 0, 0, 0);

-- Bonus Center. Its quests' ids hold bonus_center_ (running till user_end_time; invisible: no quest icon); a task's reward is the
-- feature_rewards row typed '<quest>:<task>' under the INVISIBLE_BONUS prefix. The wheat task has no reward.
INSERT INTO quests (quest_id, parent, skipcost, dsi, name, description, visible, priority, quest_icon, quest_announcer,
  quest_outro_announcer, user_end_time, delta_end_time, finished_description, special_description, special_gold_cost, subtitle, restoretime,
  quest_complete_text) VALUES
 ('invisible_bonus_center_q1', NULL, 0, 0, 'Bonus center', 'Build and grow for a bonus.', 0, 3, 'shed', 'carson',
  'carson', '2099/12/31 23:59:59', 0, 'Bonus earned!', '', '', 'Bonus center', 0, 'Well done!');
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, icon_image, required_quantity,
  front_description, back_description, skip_cost, link_to_market, display_order, version) VALUES
 ('bc_q1_shed', 'invisible_bonus_center_q1', 'asset_state', 1, 'shed', 1, 'Build a shed', 'Build a shed.', 5, 1, 1, 1),
 ('bc_q1_wheat', 'invisible_bonus_center_q1', 'asset_activity', 1, 'wheat', 1, 'Collect wheat', 'Collect wheat.', 5, 1, 2, 1);
INSERT INTO feature_rewards (feature_reward_id, feature_type, reward_type, reward, quantity, probability, minLevel, imagename) VALUES
 (4101, 'invisible_bonus_center_q1:bc_q1_shed', 'resource', 'gold', 5, 1.0, 1, NULL);

-- Individual Challenge. Quests of the live challenge (invisible: no quest icon) start with its prefix (features_and_sales extra_info,
-- individual_challenge_s2); a task's rewards are the feature_rewards rows typed '<quest>:<task>', rating = points.
INSERT INTO quests (quest_id, parent, skipcost, dsi, name, description, visible, priority, quest_icon, quest_announcer,
  quest_outro_announcer, user_end_time, delta_end_time, finished_description, special_description, special_gold_cost, subtitle, restoretime,
  quest_complete_text) VALUES
 ('individual_challenge_s2_q01', NULL, 0, 0, 'Challenge', 'Build and grow for points.', 0, 4, 'shed', 'carson',
  'carson', '2099/12/31 23:59:59', 0, 'Challenge done!', '', '', 'Individual challenge', 0, 'Well done!');
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, icon_image, required_quantity,
  front_description, back_description, skip_cost, link_to_market, display_order, version) VALUES
 ('individual_challenge_s2_shed', 'individual_challenge_s2_q01', 'asset_state', 1, 'shed', 1, 'Build a shed', 'Build a shed.', 5, 1, 1, 1),
 ('individual_challenge_s2_wheat', 'individual_challenge_s2_q01', 'asset_activity', 1, 'wheat', 1, 'Collect wheat', 'Collect wheat.', 5, 1, 2, 1);
INSERT INTO feature_rewards (feature_reward_id, feature_type, reward_type, reward, quantity, probability, minLevel, imagename) VALUES
 (4201, 'individual_challenge_s2_q01:individual_challenge_s2_shed', 'resource', 'silver', 30, 1.0, 1, NULL),
 (4202, 'individual_challenge_s2_q01:individual_challenge_s2_shed', 'rating', 'rating', 10, 1.0, 1, NULL),
 (4203, 'individual_challenge_s2_q01:individual_challenge_s2_wheat', 'rating', 'rating', 30, 1.0, 1, NULL);

-- Trail Sweeper. One trail of two nodes in one group; the server deals each node its obstacle and rewards;
-- a rock takes a pickaxe (the general store's contract goods, below) for each of its amount
-- (switched on by the game param trail_sweeper_enabled, in the live events' section).
INSERT INTO trail_sweeper_map_groups (group_id, group_name, display_order) VALUES ('forest', 'Forest', 1);
INSERT INTO trail_sweeper_maps (map_id, name, map_group, display_order, prerequisit_map, gs_min_level, file_name, bg_image,
  start_time, end_time) VALUES
 ('ts_forest1', 'Forest trail', 'forest', 1, NULL, 0, 'ts_forest1', 'ts_forest1_bg', NULL, NULL);
INSERT INTO trail_sweeper_obstacles (obstacle_id, name, biome_image, file_name, collectable_info) VALUES
 ('rock', 'Rock', 'rock_biome.png', 'rock', 'pickaxecollectable:1');
INSERT INTO trail_sweeper_nodes (node_id, map, position_x, position_y, child_nodes, is_start_node, is_final_node, cost,
  obstacle_type, obstacle_info) VALUES
 ('ts_forest1_n1', 'ts_forest1', 200, 240, 'ts_forest1_n2', 1, 0, '', 0, NULL),
 ('ts_forest1_n2', 'ts_forest1', 560, 240, '', 0, 1, '', 0, NULL);

-- Pearl diver. Challenge challenge_pearl plays grotto 30 (5x5, 10 moves): level 301 hides patterns 1 and 2,
-- level 302 pattern 2 and one earlier pattern (x). Positions are x*10+y cells; bonus factors a|b give a level-L
-- pattern bonus of the average points * (a*L + b).
INSERT INTO grottos (grotto_id, name, attempts, completion_bonus, size, unlock_cost, resource_id) VALUES
 (30, 'Shallow grotto', 10, 50, 5, 0, 'energy');
INSERT INTO grotto_levels (grotto_level_id, grotto_id, patterns, completion_bonus, level) VALUES
 (301, 30, '1|2', 20, 1),
 (302, 30, '2|x', 30, 2);
INSERT INTO patterns (pattern_id, positions, name, bonus_factors, min_points, max_points) VALUES
 (1, '0|1|10', 'Corner', '0.5|1', 10, 20),
 (2, '0|1', 'Pair', '0.5|1', 4, 6);
INSERT INTO challenge_grottos (challenge_id, start_grottoid, end_grottoid) VALUES ('challenge_pearl', 30, 30);
-- The streak rewards (challenge_grottoid: the challenge's id): a level won at streak 1 or 2 pays its reward
INSERT INTO streak_rewards (id, streak, challenge_grottoid, rewards) VALUES
 (18750, 1, 'challenge_pearl', 'silver:20'),
 (18751, 2, 'challenge_pearl', 'gold:1');

-- Pie baker. The team challenge challenge_pie_q01 is a pie baker (its first task: the game event pie_baker,<kind>),
-- the helper Gus (an id holding "gus") costs 5 gold and doubles the pies per second.
INSERT INTO quests (quest_id, parent, skipcost, dsi, name, description, visible, priority, quest_icon, quest_announcer,
  quest_outro_announcer, user_end_time, delta_end_time, finished_description, special_description, special_gold_cost, subtitle,
  restoretime, quest_complete_text) VALUES
 ('challenge_pie_q01', NULL, 0, 0, 'Pie baker', 'Bake pies with your team.', 1, 5, 'shed', 'carson',
  'carson', '2099/12/31 23:59:59', 0, 'The pies are baked!', '', '', 'Team challenge', 0, 'Well done!');
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, icon_image, required_quantity,
  front_description, back_description, skip_cost, link_to_market, display_order, version) VALUES
 ('challenge_pie_t1', 'challenge_pie_q01', 'game_event', 4501, 'shed', 1000, 'Bake pies', 'Tap the plate to bake pies.', 0, 0, 1, 1);
INSERT INTO game_event_tasks (game_event_task_id, game_event, version) VALUES (4501, 'pie_baker,pie', 1);
INSERT INTO collectables (collectable_id, name, description, max_count, display_order, exchange_count, grade,
  adjusted_minute_cost, trade_unlock_level, trade_probability) VALUES
 ('pie_gus', 'Gus', 'Bakes with you: twice the pies', 1, 1, 0, 1003, 0, 0, 0);
INSERT INTO item_costs (item_cost_id, itemid, base_cost_type, base_cost_quantity, item_type) VALUES
 (4501, 'pie_gus', 'gold', 5, 'collectable');
INSERT INTO item_rewards (item_reward_id, itemid, item_quantity, item_reward_name, reward_addition_factor,
  reward_multiplication_factor) VALUES
 (4501, 'pie_gus', 1, 'pie_per_second', 0, 2);

-- Bundle sales: two bundles on sale for 0.99 instead of 1.99 (features_and_sales extra_info names the plan)
INSERT INTO plans (plan_id, name, description, cost, cost_gold, discount_cost, product_identification_number, display_order, version,
  is_for_payer) VALUES
 (401, 'bundle_sale_starter', 'Starter bundle', 1.99, 0, 0.99, 'bundle_sale_starter_1', 1, 1, 0),
 (402, 'bundle_sale_builder', 'Builder bundle', 1.99, 0, 0.99, 'bundle_sale_builder_1', 1, 1, 0);
INSERT INTO plan_items (plan_item_id, plan_id, item_type, item_id, quantity, version) VALUES
 (401, 401, 'resource', 'gold', 20, 1),
 (402, 401, 'resource', 'silver', 500, 1),
 (403, 402, 'resource', 'cheer', 10, 1);
-- Premium asset and axe sales, BOGO: market items from level 3 (the level 1-2 market is as before). The
-- fountain is 20% off in an asset sale and also sold for swords; the dog (a helper) is sold for swords; the statue
-- and the lantern cost gold (two of one category make a BOGO pair).
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('fountain', 'Fountain', 'A fountain in the square.', 'decorations', 3, 0, 0, 2, 2, 1, -1, 2, 0, 0, 0, 20, 'land'),
 ('statue', 'Statue', 'A statue of the founder.', 'decorations', 3, 0, 0, 1, 1, 1, -1, 3, 0, 0, 0, 0, 'land'),
 ('lantern', 'Lantern', 'A lantern for the evenings.', 'decorations', 3, 0, 0, 1, 1, 1, -1, 4, 0, 0, 0, 0, 'land'),
 ('dog', 'Dog', 'A helper that fetches.', 'boundhelpers', 3, 0, 0, 1, 1, 0, -1, 1, 1, 0, 0, 0, 'land');
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity) VALUES
 (5, 'fountain', 'silver', 250),
 (6, 'statue', 'gold', 10),
 (7, 'lantern', 'gold', 6),
 (8, 'dog', 'gold', 40);
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (601, 'fountain', 'NULL', 0, 0, 0, 'built', 'last', NULL),
 (602, 'statue', 'NULL', 0, 0, 0, 'built', 'last', NULL),
 (603, 'lantern', 'NULL', 0, 0, 0, 'built', 'last', NULL);
INSERT INTO asset_properties (asset_property_id, asset_id, level, name, value) VALUES
 (3, 'fountain', 3, 'alternatecost_axe', '15'),
 (4, 'dog', 3, 'alternatecost_axe', '30');
-- Lost cargo: a crate in the river; breaking it open costs 3 swords, then it gives gold or swords
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('wt_lost_cargo', 'Lost cargo', 'A crate drifting in the river.', 'lostcargos', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'river');
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (951, 'wt_lost_cargo', 'break', 0, 0, 5, 'floating', 'first', 952),
 (952, 'wt_lost_cargo', 'harvest', 0, 0, 0, 'opened', 'last', NULL);
INSERT INTO asset_state_costs (asset_state_cost_id, asset_state_id, level, resource_id, quantity) VALUES
 (2, 951, 0, 'axe', 3);
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES
 (15, 952, 1, 'gold', 2, 0.5),
 (16, 952, 1, 'axe', 1, 0.5);
-- The sale popups' texts (progressive_sale: the ';'-list of the plans it decorates)
INSERT INTO popup_definitions (popup_id, title, description, announcerImage) VALUES
 ('asset_axe_sale', 'Sword sale', 'Buy these for swords!', NULL),
 ('helper_axe_sale', 'Helpers for swords', 'Hire a helper for swords!', NULL),
 ('progressive_sale', 'Treasure sale', 'exclusive_gold_2', NULL);
-- A second gold pack, 40% more gold in a progressive sale that names it
INSERT INTO plans (plan_id, name, description, cost, cost_gold, product_identification_number, display_order, version) VALUES
 (9, 'exclusive_gold', 'Gold', 1.99, 0, 'exclusive_gold_2', 2, 1);
INSERT INTO plan_items (plan_item_id, plan_id, item_type, item_id, quantity, version, sale_percentage) VALUES
 (9, 9, 'resource', 'gold', 100, 1, 40);
-- Themed content: the spring bundle is live, the winter one starts in 2096; each brings a decoration
INSERT INTO content_bundles (content_bundle_id, name, description, start_time, expiry_time) VALUES
 ('bc_spring', 'Spring', 'Spring in the town', 1577836800, 4102444799),
 ('bc_winter', 'Winter', 'Winter in the town', 4000000000, 4102444799);
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type, bundle_id) VALUES
 ('tulips', 'Tulips', 'A bed of tulips.', 'decorations', 3, 0, 0, 1, 1, 0, -1, 5, 0, 0, 0, 0, 'land', 'bc_spring'),
 ('snowman', 'Snowman', 'A snowman with a carrot.', 'decorations', 3, 0, 0, 1, 1, 0, -1, 6, 0, 0, 0, 0, 'land', 'bc_winter');
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity) VALUES
 (9, 'tulips', 'silver', 40),
 (10, 'snowman', 'silver', 40);
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (604, 'tulips', 'NULL', 0, 0, 0, 'built', 'last', NULL),
 (505, 'snowman', 'NULL', 0, 0, 0, 'built', 'last', NULL);

-- A mill that runs contracts (a house with a contract state: the game makes it a ContractActor): built (501)
-- -> idle (502, tap: pick a contract) -> contract 60 s (503, paid per contract level) -> planks ready (504, collected
-- per contract level) -> idle
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('mill', 'Mill', 'Saws planks on contract.', 'houses', 1, 1, 0, 2, 2, 1, -1, 1, 0, 0, 0, 0, 'land');
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (501, 'mill', 'auto', 0, 0, 10, 'construct', 'first', 502),
 (502, 'mill', 'NULL', 0, 0, 0, 'built', 'last', 503),
 (503, 'mill', 'zcontract', 0, 0, 60, 'contract', 'contract', 504),
 (504, 'mill', 'postcontract', 0, 0, 0, 'ready', 'ready', 502);
INSERT INTO asset_state_costs (asset_state_cost_id, asset_state_id, level, resource_id, quantity) VALUES
 (501, 503, 1, 'silver', 30),
 (502, 503, 2, 'silver', 70);
INSERT INTO asset_state_reward_collectables (asset_state_reward_collectable_id, asset_state_id, level, collectable, quantity,
  probability) VALUES
 (501, 504, 1, 'woodcollectable', 3, 100.0),
 (502, 504, 2, 'woodcollectable', 8, 100.0);

-- A workshop that crafts: idle (702, craft: the chosen item's time and inputs) -> done (703, collect the
-- item) -> idle. Bread from wood and silver; coins from wood. exchange_count: an item's gold price each (what a recipe,
-- contract or building lacks is bought at it).
INSERT INTO activities (activity_id, action, helperAction, description) VALUES
 ('craft', 'craft', 'build', 'Craft');
INSERT INTO collectables (collectable_id, name, description, max_count, display_order, exchange_count, grade,
  adjusted_minute_cost, trade_unlock_level, trade_probability) VALUES
 ('woodcollectable', 'Wood', 'Planks', 50, 1, 2, 1, 10, 1, 0),
 ('gemcollectable', 'Gem', 'A gem', 50, 2, 0, 3, 100, 1, 0),
 ('breadcollectable', 'Bread', 'Fresh bread', 5, 3, 0, 2, 20, 1, 0);
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('workshop', 'Workshop', 'Crafts goods.', 'craftbuildings', 1, 0, 0, 2, 2, 1, -1, 1, 0, 0, 0, 0, 'land');
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (701, 'workshop', 'auto', 0, 0, 10, 'construct', 'first', 702),
 (702, 'workshop', 'craft', 0, 0, 60, 'idle', 'last', 703),
 (703, 'workshop', 'harvest', 0, 0, 0, 'done', 'done', 702);
INSERT INTO craftitems (craftitem_id, item, req_item1, req_item1_quantity, req_item2, req_item2_quantity, req_item3,
  req_item3_quantity, craft_duration, quantity) VALUES
 ('bread', 'breadcollectable', 'woodcollectable', 3, 'silver', 20, '', 0, 120, 2),
 ('coins', 'silver', 'woodcollectable', 2, NULL, 0, NULL, 0, 30, 50);
INSERT INTO asset_craftitems (asset_craftitem_id, asset_id, craftitem_id, asset_level) VALUES
 (1, 'workshop', 'bread', 1),
 (2, 'workshop', 'coins', 1);

-- An animal helper
INSERT INTO helpers (helper_id, name, num_tiles_x, num_tiles_y, min_level) VALUES
 ('beaver', 'Beaver', 1, 1, 1);

-- A limited-time quest chain (LE001: the id's characters 2-4 give its number): open to the player between
-- user_start_time and user_end_time; after that it may still be restored for delta_end_time minutes (0: it ends at
-- once). special_gold_cost prices the quest's popups in gold, popup:cost split by '|' (limited: start it before its
-- time; expired: restore it).
INSERT INTO quests (quest_id, parent, skipcost, dsi, name, description, visible, priority, quest_icon, quest_announcer,
  quest_outro_announcer, delta_end_time, finished_description, special_description, special_gold_cost, subtitle, restoretime,
  quest_complete_text, actual_start_time, user_start_time, user_end_time) VALUES
 ('LE001_01', NULL, 0, 0, 'Harvest fair', 'Build a shed before the fair ends.', 1, 3, 'shed', 'carson', 'carson', 60,
  'The fair is over!', '', 'limited:5|expired:3', 'Limited time', 600, 'Well done!', '2020/01/01 00:00:00', '2020/01/02 00:00:00', '2021/01/01 00:00:00'),
 ('LE001_02', NULL, 0, 0, 'Winter fair', 'Build a shed before the fair ends.', 1, 3, 'shed', 'carson', 'carson', 60,
  'The fair is over!', '', 'limited:5|expired:3', 'Limited time', 600, 'Well done!', '2020/01/01 00:00:00', '2098/01/01 00:00:00', '2099/01/01 00:00:00'),
 ('LE001_03', NULL, 0, 0, 'Summer fair', 'Build a shed before the fair ends.', 1, 3, 'shed', 'carson', 'carson', 60,
  'The fair is over!', '', 'limited:5|expired:3', 'Limited time', 600, 'Well done!', '2020/01/01 00:00:00', '2020/01/02 00:00:00', '2099/01/01 00:00:00'),
 ('LE001_04', NULL, 0, 0, 'Spring fair', 'Build a shed before the fair ends.', 1, 3, 'shed', 'carson', 'carson', 0,
  'The fair is over!', '', 'limited:5|expired:3', 'Limited time', 0, 'Well done!', '2020/01/01 00:00:00', '2020/01/02 00:00:00', '2021/01/01 00:00:00');
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, icon_image, required_quantity,
  front_description, back_description, skip_cost, link_to_market, display_order, version) VALUES
 ('LE001_01_1', 'LE001_01', 'asset_state', 1, 'shed', 1, 'Build a shed', 'Buy a shed and let it finish building.', 5, 1, 1, 1),
 ('LE001_02_1', 'LE001_02', 'asset_state', 1, 'shed', 1, 'Build a shed', 'Buy a shed and let it finish building.', 5, 1, 1, 1),
 ('LE001_03_1', 'LE001_03', 'asset_state', 1, 'shed', 1, 'Build a shed', 'Buy a shed and let it finish building.', 5, 1, 1, 1),
 ('LE001_04_1', 'LE001_04', 'asset_state', 1, 'shed', 1, 'Build a shed', 'Buy a shed and let it finish building.', 5, 1, 1, 1);

-- A mine to explore: idle (801, dig a rock: the find is kept; the dig 60 s) -> ready (802, collect the find's
-- reward) -> idle. Digs turn up a buried chest (treasure, epic debris) or what an exploration quest asks for (a fossil).
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('exploration_mine', 'Mine', 'Dig for treasure.', 'explorationassets', 1, 0, 0, 2, 2, 0, -1, 1, 0, 0, 0, 0, 'land'),
 ('oldchest', 'Old chest', 'A buried chest.', 'epicdebris', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land'),
 ('fossil', 'Fossil', 'An old bone.', 'dummy', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land');
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (801, 'exploration_mine', 'explore', 0, 0, 60, 'idle', 'first', 802),
 (802, 'exploration_mine', 'harvest', 0, 0, 0, 'ready1', 'last', 801),
 (811, 'oldchest', 'break', 0, 0, 30, 'buried', 'first', 812),
 (812, 'oldchest', 'NULL', 0, 0, 0, 'open', 'last', NULL),
 (821, 'fossil', 'NULL', 0, 0, 0, 'built', 'last', NULL);
INSERT INTO asset_state_reward_collectables (asset_state_reward_collectable_id, asset_state_id, level, collectable, quantity,
  probability) VALUES
 (821, 821, 1, 'gemcollectable', 1, 100.0);

-- A debris rock and an expansion thicket: one break state each (5 s, a helper chops it), removed after it
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('rock', 'Rock', 'A rock in the way.', 'debris', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land'),
 ('thicket', 'Thicket', 'Wild growth at the edge of the town.', 'thickets', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land');
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (971, 'rock', 'break', 0, 0, 5, 'built', 'last', NULL),
 (972, 'thicket', 'break', 0, 0, 5, 'built', 'last', NULL);

-- A special-debris crate, placed only while a special_debris feature runs: one break state; clearing it pays
-- one of its rewards, drawn by probability
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('crate', 'Crate', 'A crate washed up in the town.', 'special_debris', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land');
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (973, 'crate', 'break', 0, 0, 5, 'built', 'last', NULL);
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES
 (25, 973, 1, 'silver', 50, 1.0),
 (26, 973, 1, 'gold', 5, 0.0);

-- Daily bonus: the wheel (wt_bonus_wheel, a debris-category asset: Asset.isDailyBonusAsset) that checkAndShowBonus
-- places near the wagon tile (on the free grass row y 1 by the river, one tile: the wheel asks for grass tiles, and
-- the town's border holds row 0) once a daily_bonus_progressive_timer (seconds) has passed since it was last shown; its
-- 8 slots (the wheel turns 45 degrees a slot) are the daily_bonus rewards, drawn by probability; a spin_wheel plan
-- buys 3 more spins (spinwheelcollectable) for gold. The wheel's state has an activity (start, back to itself) so it
-- counts as transitionable (the next check finds and replaces it); a tap opens the popup instead, no callout is drawn
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('wt_bonus_wheel', 'Bonus wheel', 'Spin it for a daily bonus.', 'debris', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land');
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (1001, 'wt_bonus_wheel', 'start', 0, 0, 0, 'built', 'last', 1001);
INSERT INTO feature_rewards (feature_reward_id, feature_type, reward_type, reward, quantity, probability, minLevel, imagename) VALUES
 (2501, 'daily_bonus', 'resource', 'silver', 50, 0.25, 1, 'silver'),
 (2502, 'daily_bonus', 'resource', 'gold', 2, 0.05, 1, 'gold'),
 (2503, 'daily_bonus', 'resource', 'cheer', 3, 0.15, 1, 'cheer'),
 (2504, 'daily_bonus', 'resource', 'silver', 100, 0.15, 1, 'silver'),
 (2505, 'daily_bonus', 'resource', 'axe', 2, 0.1, 1, 'axe'),
 (2506, 'daily_bonus', 'resource', 'energy', 5, 0.1, 1, 'energy'),
 (2507, 'daily_bonus', 'resource', 'silver', 200, 0.1, 1, 'silver'),
 (2508, 'daily_bonus', 'resource', 'gold', 5, 0.1, 1, 'gold');
INSERT INTO game_params (game_param_id, value, unit, version) VALUES
 ('daily_bonus_progressive_timer', '86400', NULL, 1),
 ('daily_bonus_wagon_x', '5', NULL, 1),
 ('daily_bonus_wagon_y', '1', NULL, 1);
INSERT INTO collectables (collectable_id, name, description, max_count, display_order, exchange_count, grade,
  adjusted_minute_cost, trade_unlock_level, trade_probability) VALUES
 ('spinwheelcollectable', 'Wheel spin', 'A spin of the bonus wheel', 99, 0, 0, 0, 0, 0, 0);
INSERT INTO plans (plan_id, name, description, cost, cost_gold, cost_axe, product_identification_number, display_order, version) VALUES
 (2501, 'spin_wheel', '3 wheel spins', 0, 5, 0, NULL, 1, 1);
INSERT INTO plan_items (plan_item_id, plan_id, item_type, item_id, quantity, version) VALUES
 (2501, 2501, 'collectableid', 'spinwheelcollectable', 3, 1);

-- the town's random debris (AutoGeneratedActor draws among the debris by these weights): the rock, never the wheel
INSERT INTO auto_generation_probabilities (auto_generation_probability_id, asset_id, probability, available_space_fraction_inverse,
  auto_generation_time_interval) VALUES
 (971, 'rock', 1, 0, 0),
 (1001, 'wt_bonus_wheel', 0, 0, 0);

-- ===== Clicks and the engine layer (ids 10000-10999)

-- ===== Town: helpers, store, abandon, upgrade, outfits, citizens, cloud buildings, refill (ids 11000-11999)
-- Helpers. A helper is bought as an asset of the helpers' category with the helper's id (the purchase puts
-- the helper in the town at once; the market leaves out the helpers the player has): the otter from level 1, the
-- dog from level 3. A new town starts with a beaver (the server stand-in hands it over with the town).
-- Animations: helpers/<helper>/<activity>.txt, one frame.
UPDATE asset_categories SET display_order = 4 WHERE asset_category_id = 'boundhelpers';
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('beaver', 'Beaver', 'A helper that builds, chops and harvests.', 'boundhelpers', 1, 0, 0, 1, 1, 0, -1, 2, 0, 0, 0, 0, 'land'),
 ('otter', 'Otter', 'A helper that tends and harvests.', 'boundhelpers', 1, 0, 0, 1, 1, 0, -1, 3, 0, 0, 0, 0, 'land');
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity) VALUES
 (11001, 'beaver', 'gold', 10),
 (11003, 'otter', 'gold', 10);
INSERT INTO helpers (helper_id, name, num_tiles_x, num_tiles_y, min_level) VALUES
 ('dog', 'Dog', 1, 1, 3),
 ('otter', 'Otter', 1, 1, 1);
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (11011, 'beaver', 'NULL', 0, 0, 0, 'built', 'last', NULL),
 (11012, 'otter', 'NULL', 0, 0, 0, 'built', 'last', NULL),
 (11013, 'dog', 'NULL', 0, 0, 0, 'built', 'last', NULL);
INSERT INTO sprite_animations (sprite_animation_id, type, target, name, activity, fps, xpos, ypos, continuous, level_dependent, ui_level) VALUES
 (11001, 'helper', 'beaver', 'beaver', 'idle', 10, 0, 0, 1, 0, 0),
 (11002, 'helper', 'beaver', 'beaver', 'waving', 10, 0, 0, 1, 0, 0),
 (11003, 'helper', 'beaver', 'beaver', 'walk', 10, 0, 0, 1, 0, 0),
 (11004, 'helper', 'beaver', 'beaver', 'walk_upleft', 10, 0, 0, 1, 0, 0),
 (11005, 'helper', 'beaver', 'beaver', 'walk_upright', 10, 0, 0, 1, 0, 0),
 (11006, 'helper', 'beaver', 'beaver', 'walk_downleft', 10, 0, 0, 1, 0, 0),
 (11007, 'helper', 'beaver', 'beaver', 'walk_downright', 10, 0, 0, 1, 0, 0),
 (11008, 'helper', 'beaver', 'beaver', 'activity', 10, 0, 0, 1, 0, 0),
 (11009, 'helper', 'beaver', 'beaver', 'activity_misc', 10, 0, 0, 1, 0, 0),
 (11010, 'helper', 'beaver', 'beaver', 'activity_build', 10, 0, 0, 1, 0, 0),
 (11011, 'helper', 'beaver', 'beaver', 'activity_harvest', 10, 0, 0, 1, 0, 0),
 (11012, 'helper', 'beaver', 'beaver', 'activity_tend', 10, 0, 0, 1, 0, 0),
 (11013, 'helper', 'beaver', 'beaver', 'activity_chop', 10, 0, 0, 1, 0, 0),
 (11014, 'helper', 'beaver', 'beaver', 'activity_water', 10, 0, 0, 1, 0, 0),
 (11015, 'helper', 'beaver', 'beaver', 'activity_clean', 10, 0, 0, 1, 0, 0),
 (11016, 'helper', 'dog', 'dog', 'idle', 10, 0, 0, 1, 0, 0),
 (11017, 'helper', 'dog', 'dog', 'waving', 10, 0, 0, 1, 0, 0),
 (11018, 'helper', 'dog', 'dog', 'walk', 10, 0, 0, 1, 0, 0),
 (11019, 'helper', 'dog', 'dog', 'walk_upleft', 10, 0, 0, 1, 0, 0),
 (11020, 'helper', 'dog', 'dog', 'walk_upright', 10, 0, 0, 1, 0, 0),
 (11021, 'helper', 'dog', 'dog', 'walk_downleft', 10, 0, 0, 1, 0, 0),
 (11022, 'helper', 'dog', 'dog', 'walk_downright', 10, 0, 0, 1, 0, 0),
 (11023, 'helper', 'dog', 'dog', 'activity', 10, 0, 0, 1, 0, 0),
 (11024, 'helper', 'dog', 'dog', 'activity_misc', 10, 0, 0, 1, 0, 0),
 (11025, 'helper', 'dog', 'dog', 'activity_build', 10, 0, 0, 1, 0, 0),
 (11026, 'helper', 'dog', 'dog', 'activity_harvest', 10, 0, 0, 1, 0, 0),
 (11027, 'helper', 'dog', 'dog', 'activity_tend', 10, 0, 0, 1, 0, 0),
 (11028, 'helper', 'dog', 'dog', 'activity_chop', 10, 0, 0, 1, 0, 0),
 (11029, 'helper', 'dog', 'dog', 'activity_water', 10, 0, 0, 1, 0, 0),
 (11030, 'helper', 'dog', 'dog', 'activity_clean', 10, 0, 0, 1, 0, 0),
 (11031, 'helper', 'otter', 'otter', 'idle', 10, 0, 0, 1, 0, 0),
 (11032, 'helper', 'otter', 'otter', 'waving', 10, 0, 0, 1, 0, 0),
 (11033, 'helper', 'otter', 'otter', 'walk', 10, 0, 0, 1, 0, 0),
 (11034, 'helper', 'otter', 'otter', 'walk_upleft', 10, 0, 0, 1, 0, 0),
 (11035, 'helper', 'otter', 'otter', 'walk_upright', 10, 0, 0, 1, 0, 0),
 (11036, 'helper', 'otter', 'otter', 'walk_downleft', 10, 0, 0, 1, 0, 0),
 (11037, 'helper', 'otter', 'otter', 'walk_downright', 10, 0, 0, 1, 0, 0),
 (11038, 'helper', 'otter', 'otter', 'activity', 10, 0, 0, 1, 0, 0),
 (11039, 'helper', 'otter', 'otter', 'activity_misc', 10, 0, 0, 1, 0, 0),
 (11040, 'helper', 'otter', 'otter', 'activity_build', 10, 0, 0, 1, 0, 0),
 (11041, 'helper', 'otter', 'otter', 'activity_harvest', 10, 0, 0, 1, 0, 0),
 (11042, 'helper', 'otter', 'otter', 'activity_tend', 10, 0, 0, 1, 0, 0),
 (11043, 'helper', 'otter', 'otter', 'activity_chop', 10, 0, 0, 1, 0, 0),
 (11044, 'helper', 'otter', 'otter', 'activity_water', 10, 0, 0, 1, 0, 0),
 (11045, 'helper', 'otter', 'otter', 'activity_clean', 10, 0, 0, 1, 0, 0);

-- A manual activity: pumpkins a helper tends (60 s; it may be sped up or abandoned), then collected
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('pumpkins', 'Pumpkins', 'A helper tends them, then you collect them.', 'crops', 1, 0, 0, 1, 1, 0, -1, 2, 0, 0, 0, 0, 'land');
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity) VALUES
 (11002, 'pumpkins', 'silver', 20);
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (11001, 'pumpkins', 'tend', 0, 0, 60, 'planted', 'first', 11002),
 (11002, 'pumpkins', 'harvest', 0, 0, 0, 'ripe', 'last', NULL);
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES
 (11001, 11001, 1, 'xp', 2, 1.0),
 (11002, 11002, 1, 'silver', 40, 1.0);

-- A limited-harvest generator: the forge makes a sword once (max_regenerate_count 1), then a tap on it offers
-- the axe_refill plans (gold for more harvests; the plan's item quantity is the new count)
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('forge', 'Forge', 'Makes swords a few times, then needs a refill.', 'townbldgs', 1, 0, 0, 2, 2, 1, -1, 3, 0, 1, 0, 0, 'land');
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity) VALUES
 (11004, 'forge', 'silver', 50);
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (11021, 'forge', 'auto', 0, 0, 5, 'construct', 'first', 11022),
 (11022, 'forge', 'limitedharvest', 0, 0, 0, 'built', 'last', 11023),
 (11023, 'forge', 'auto', 0, 0, 10, 'growing', 'regen', 11022);
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES
 (11021, 11022, 1, 'axe', 1, 1.0);
INSERT INTO plans (plan_id, name, description, cost, cost_gold, product_identification_number, display_order, version) VALUES
 (11001, 'axe_refill', '1 refill', 0, 3, NULL, 1, 1),
 (11002, 'axe_refill', '3 refills', 0, 8, NULL, 2, 1),
 (11003, 'axe_refill', '5 refills', 0, 12, NULL, 3, 1);
INSERT INTO plan_items (plan_item_id, plan_id, item_type, item_id, quantity, version) VALUES
 (11001, 11001, 'resource', 'axe', 1, 1),
 (11002, 11002, 'resource', 'axe', 3, 1),
 (11003, 11003, 'resource', 'axe', 5, 1);

-- A cloud building (the boost buildings' category, sold in the market): the lighthouse boosts the silver
-- rewards harvested by 10% (asset state property boost<resource>, in %, per level; its material names the boosted
-- resource). Once one is in the town the HUD shows the boost button. Bought one to a placement (max_instances 1).
UPDATE asset_categories SET display_order = 6 WHERE asset_category_id = 'boostbuildings';
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type, material) VALUES
 ('lighthouse', 'Lighthouse', 'Its light brings more silver to every harvest.', 'boostbuildings', 1, 1, 0, 2, 2, 1, -1, 1, 0, 0, 0, 0, 'land', 'silver');
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity) VALUES
 (11005, 'lighthouse', 'silver', 100);
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (11031, 'lighthouse', 'NULL', 0, 0, 0, 'built', 'last', NULL);
INSERT INTO asset_state_properties (asset_state_property_id, asset_state_id, level, name, value) VALUES
 (11001, 11031, 1, 'boostsilver', '10');

-- A house and its citizen: a helper builds the cottage (10 s); the first rent collected brings its farmer (one of
-- the farmers' family) to the town with the new-citizen popup. Happiness level 1 allows two houses (the mill counts
-- too): the market refuses a third with the not-enough-happiness popup until the town is happier. A house is bought
-- one a placement (max_instances 1: not stamped), so each goes through that check.
UPDATE levels SET max_house_count = 2 WHERE level_id = 1;
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('cottage', 'Cottage', 'A home for a farmer. Pays rent.', 'houses', 1, 1, 0, 2, 2, 1, -1, 1, 0, 0, 0, 0, 'land');
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity) VALUES
 (11006, 'cottage', 'silver', 60);
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (11041, 'cottage', 'construct', 0, 0, 10, 'construct', 'first', 11042),
 (11042, 'cottage', 'harvest', 0, 0, 0, 'built', 'last', 11043),
 (11043, 'cottage', 'auto', 0, 0, 60, 'growing', 'regen', 11042);
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES
 (11041, 11041, 1, 'xp', 3, 1.0),
 (11042, 11042, 1, 'silver', 20, 1.0);
INSERT INTO citizens (citizen_id, name, num_tiles_x, num_tiles_y, version) VALUES
 ('farmer', 'Farmer', 1, 1, 1);
INSERT INTO asset_citizens (asset_citizen_id, asset_id, citizen_id) VALUES
 ('11001', 'cottage', 'farmer');
INSERT INTO families (family_id, name, description) VALUES
 ('farmers', 'Farmers', 'The farming family');
INSERT INTO family_citizens (family_citizen_id, family_id, citizen_id) VALUES
 (11001, 'farmers', 'farmer');
INSERT INTO sprite_animations (sprite_animation_id, type, target, name, activity, fps, xpos, ypos, continuous, level_dependent, ui_level) VALUES
 (11051, 'citizen', 'farmer', 'farmer', 'idle', 10, 0, 0, 1, 0, 0),
 (11052, 'citizen', 'farmer', 'farmer', 'waving', 10, 0, 0, 1, 0, 0),
 (11053, 'citizen', 'farmer', 'farmer', 'walk', 10, 0, 0, 1, 0, 0),
 (11054, 'citizen', 'farmer', 'farmer', 'walk_upleft', 10, 0, 0, 1, 0, 0),
 (11055, 'citizen', 'farmer', 'farmer', 'walk_upright', 10, 0, 0, 1, 0, 0),
 (11056, 'citizen', 'farmer', 'farmer', 'walk_downleft', 10, 0, 0, 1, 0, 0),
 (11057, 'citizen', 'farmer', 'farmer', 'walk_downright', 10, 0, 0, 1, 0, 0);

-- Helper outfits: the wardrobe (Config.HELPER_WARDROBE_ASSETID) opens the outfits of the town's helpers; the
-- beaver's second outfit (an asset of the helpers' category named <helper>_<outfit>, kept out of the market, and the
-- helper it turns the beaver into), free
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('helper_wardrobe', 'Wardrobe', 'Outfits for the helpers.', 'townbldgs', 1, 1, 1, 2, 2, 1, -1, 4, 0, 0, 0, 0, 'land'),
 ('beaver_2', 'Beaver in overalls', 'The beaver in work overalls.', 'boundhelpers', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land');
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity) VALUES
 (11007, 'helper_wardrobe', 'silver', 20);
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (11051, 'helper_wardrobe', 'NULL', 0, 0, 0, 'built', 'last', NULL),
 (11052, 'beaver_2', 'NULL', 0, 0, 0, 'built', 'last', NULL);
INSERT INTO helpers (helper_id, name, num_tiles_x, num_tiles_y, min_level) VALUES
 ('beaver_2', 'Beaver', 1, 1, 1);
INSERT INTO popup_definitions (popup_id, title, description, announcerImage) VALUES
 ('helper_outfit_popup', 'Wardrobe', 'Dress your helpers', NULL);
-- the wardrobe's info bar counts the island dollars (Config.ISLAND_DOLLAR_ID), the outfits' currency
INSERT INTO collectables (collectable_id, name, description, max_count, display_order, exchange_count, grade,
  adjusted_minute_cost, trade_unlock_level, trade_probability) VALUES
 ('island_dollar_collectable', 'Island dollar', 'Buys helper outfits', 999, 0, 0, 0, 0, 0, 0);
INSERT INTO sprite_animations (sprite_animation_id, type, target, name, activity, fps, xpos, ypos, continuous, level_dependent, ui_level) VALUES
 (11061, 'helper', 'beaver_2', 'beaver_2', 'idle', 10, 0, 0, 1, 0, 0),
 (11062, 'helper', 'beaver_2', 'beaver_2', 'waving', 10, 0, 0, 1, 0, 0),
 (11063, 'helper', 'beaver_2', 'beaver_2', 'walk', 10, 0, 0, 1, 0, 0),
 (11064, 'helper', 'beaver_2', 'beaver_2', 'walk_upleft', 10, 0, 0, 1, 0, 0),
 (11065, 'helper', 'beaver_2', 'beaver_2', 'walk_upright', 10, 0, 0, 1, 0, 0),
 (11066, 'helper', 'beaver_2', 'beaver_2', 'walk_downleft', 10, 0, 0, 1, 0, 0),
 (11067, 'helper', 'beaver_2', 'beaver_2', 'walk_downright', 10, 0, 0, 1, 0, 0),
 (11068, 'helper', 'beaver_2', 'beaver_2', 'activity', 10, 0, 0, 1, 0, 0),
 (11069, 'helper', 'beaver_2', 'beaver_2', 'activity_misc', 10, 0, 0, 1, 0, 0),
 (11070, 'helper', 'beaver_2', 'beaver_2', 'activity_build', 10, 0, 0, 1, 0, 0),
 (11071, 'helper', 'beaver_2', 'beaver_2', 'activity_harvest', 10, 0, 0, 1, 0, 0),
 (11072, 'helper', 'beaver_2', 'beaver_2', 'activity_tend', 10, 0, 0, 1, 0, 0),
 (11073, 'helper', 'beaver_2', 'beaver_2', 'activity_chop', 10, 0, 0, 1, 0, 0),
 (11074, 'helper', 'beaver_2', 'beaver_2', 'activity_water', 10, 0, 0, 1, 0, 0),
 (11075, 'helper', 'beaver_2', 'beaver_2', 'activity_clean', 10, 0, 0, 1, 0, 0);

-- Upgrades. The mill upgrades to level 2 from its contract popup (its second contract needs level 2): the upgrade
-- (100 silver, 30 s, a helper builds) brings it back to its idle state one level up. The flowerbed has a cosmetic
-- upgrade: its next look (ui level 1, picture decorations/flowerbed_last_1.png) for 2 gold in 20 s.
INSERT INTO asset_properties (asset_property_id, asset_id, level, name, value) VALUES
 (11001, 'mill', 1, 'min_game_level', '1'),
 (11002, 'mill', 2, 'min_game_level', '1'),
 (11003, 'flowerbed', 1, 'ui_upgrade_time', '20'),
 (11004, 'flowerbed', 1, 'ui_upgrade_cost', '2');
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (11091, 'mill', 'upgrade', 0, 0, 30, 'upgrading', 'upgrade', 502),
 (11092, 'flowerbed', 'NULL', 0, 0, 0, 'built', 'last', NULL);
INSERT INTO asset_state_costs (asset_state_cost_id, asset_state_id, level, resource_id, quantity) VALUES
 (11001, 11091, 1, 'silver', 100);
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('flowerbed', 'Flowerbed', 'Flowers by the path. Can be made prettier.', 'decorations', 1, 0, 0, 1, 1, 0, -1, 2, 0, 0, 0, 0, 'land');
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity) VALUES
 (11008, 'flowerbed', 'silver', 30);
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES
 (11091, 11092, 1, 'happiness', 3, 1.0);

-- ===== Town: contracts, crafting, debris, expansion, exploration, special debris (ids 12000-12999)
-- The mill, the workshop and the mine in the market, each in its own category
UPDATE asset_categories SET display_order = 8 WHERE asset_category_id = 'houses';
UPDATE asset_categories SET display_order = 9 WHERE asset_category_id = 'craftbuildings';
UPDATE asset_categories SET display_order = 10 WHERE asset_category_id = 'explorationassets';
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity) VALUES
 (12001, 'mill', 'silver', 150),
 (12002, 'workshop', 'silver', 200),
 (12003, 'exploration_mine', 'silver', 250),
 (12011, 'firstborder1', 'silver', 100),
 (12012, 'firstborder2', 'silver', 100),
 (12013, 'firstborder3', 'silver', 100),
 (12014, 'firstborder4', 'silver', 100);
-- The mill's output boost (ContractPopUp's boost button, offered while one of the first quests is on): twice the
-- planks of the contracts started in the next 10 minutes, for 2 gold
INSERT INTO asset_properties (asset_property_id, asset_id, level, name, value) VALUES
 (12001, 'mill', 1, 'boost_properties', 'enabled:true;multiplier:2;duration:600;cost:gold:2;dependson_quests:q_shed:q_wheat:GUE_SOCIAL_GQ1');
-- An expansion (a border piece's clear) pays XP
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES
 (12011, 901, 1, 'xp', 5, 1.0),
 (12012, 902, 1, 'xp', 5, 1.0),
 (12013, 903, 1, 'xp', 5, 1.0),
 (12014, 904, 1, 'xp', 5, 1.0);
-- The special-debris event runs for every player from level 1 (no team-challenge check); crates come as map id 7
INSERT INTO features_and_sales (features_and_sale_id, feature_name, start_time, end_time, delta_duration, level_trigger_offset_duration,
  priority, min_level, app_version, extra_info, extra_info_2, notification_delay, is_payer, activate_for_both, supported_location,
  name, "desc") VALUES
 (12001, 'special_debris', '2020/01/01 00:00:00', '2099/12/31 23:59:59', 0, 0, 1, 1, '', NULL, NULL, 0, 1, 1, NULL, '', '');
INSERT INTO game_params (game_param_id, value, unit, version) VALUES
 ('special_debris_map', 'crate:7', NULL, 1),
 ('enable_social_check_for_special_debris', 'false', NULL, 1);
INSERT INTO auto_generation_probabilities (auto_generation_probability_id, asset_id, probability, available_space_fraction_inverse,
  auto_generation_time_interval) VALUES
 (12001, 'crate', 1, 0, 0);
-- The scratch-off ticket a treasure chest may open (ScratchOffTicketMiniGamePopUp reads scratch_off_ticket_minigame)
INSERT INTO feature_rewards (feature_reward_id, feature_type, reward_type, reward, quantity, probability, minLevel, imagename) VALUES
 (12001, 'scratch_off_ticket_minigame', 'resource', 'silver', 50, 0.5, 1, 'silver'),
 (12002, 'scratch_off_ticket_minigame', 'resource', 'axe', 2, 0.3, 1, 'axe'),
 (12003, 'scratch_off_ticket_minigame', 'resource', 'gold', 2, 0.2, 1, 'gold');

-- A critter from the start: the tumbleweed, debris that AutoGeneratedSpecialActor places (its ids start with
-- wt_tumbleweed, Config.CRITTER_ASSET_ID_PREFIX, which AutoGeneratedActor leaves out; weighed out of 100), lets a hedgehog out when
-- it is cleared (asset_critters); the hedgehog (the critters asset of its id) walks the town and a tap collects it
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('wt_tumbleweed', 'Tumbleweed', 'Something stirs in it.', 'debris', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land'),
 ('hedgehog', 'Hedgehog', 'A hedgehog out for a walk.', 'critters', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land');
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (12501, 'wt_tumbleweed', 'break', 0, 0, 5, 'built', 'last', NULL),
 (12502, 'hedgehog', 'free', 0, 0, 0, 'built', 'last', NULL);
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES
 (12501, 12502, 1, 'silver', 10, 1.0),
 (12502, 12502, 1, 'xp', 2, 1.0);
UPDATE auto_generation_probabilities SET probability = 900 WHERE asset_id = 'rock';
INSERT INTO auto_generation_probabilities (auto_generation_probability_id, asset_id, probability, available_space_fraction_inverse,
  auto_generation_time_interval) VALUES
 (12501, 'wt_tumbleweed', 100, 0, 0);
INSERT INTO critters (critter_id, name, num_tiles_x, num_tiles_y, imageZipMd5, version) VALUES
 ('hedgehog', 'Hedgehog', 1, 1, NULL, 1);
INSERT INTO asset_critters (asset_critter_id, asset_id, critter_id) VALUES
 ('12501', 'wt_tumbleweed', 'hedgehog');
INSERT INTO sprite_animations (sprite_animation_id, type, target, name, activity, fps, xpos, ypos, continuous, level_dependent, ui_level) VALUES
 (12501, 'critter', 'hedgehog', 'hedgehog', 'idle', 10, 0, 0, 1, 0, 0),
 (12502, 'critter', 'hedgehog', 'hedgehog', 'waving', 10, 0, 0, 1, 0, 0),
 (12503, 'critter', 'hedgehog', 'hedgehog', 'walk', 10, 0, 0, 1, 0, 0),
 (12504, 'critter', 'hedgehog', 'hedgehog', 'walk_upleft', 10, 0, 0, 1, 0, 0),
 (12505, 'critter', 'hedgehog', 'hedgehog', 'walk_upright', 10, 0, 0, 1, 0, 0),
 (12506, 'critter', 'hedgehog', 'hedgehog', 'walk_downleft', 10, 0, 0, 1, 0, 0),
 (12507, 'critter', 'hedgehog', 'hedgehog', 'walk_downright', 10, 0, 0, 1, 0, 0);

-- ===== Quests, tutorial, daily bonus, travel (ids 13000-13999)

-- An expedition (asset-sale series as_series_1: the first three parts of a quest's id name its series; the first
-- quest's fourth part is 1, the last one's id holds last): two quests one after another, each claiming a building
-- (quest_special_rewards), their outro leading to the complete popup whose close activates the next; the last quest
-- (unseen on the HUD, its gift the trail's end) comes with the second and completes on the game event the series'
-- completion sends (its id); the series runs till user_end_time; AS_INTRO_POPUP words the series' intro.
INSERT INTO quests (quest_id, parent, skipcost, dsi, name, description, visible, priority, quest_icon, quest_announcer,
  quest_outro_announcer, user_end_time, delta_end_time, finished_description, special_description, special_gold_cost, subtitle, restoretime,
  quest_complete_text) VALUES
 ('as_series_1_1', NULL, 0, 0, 'Expedition: shed', 'Build a shed.', 1, 3, 'shed', 'carson', 'carson', '2099/12/31 23:59:59', 0, 'The shed stands: on to the field!', '', '', 'Expedition', 0, 'Well done!'),
 ('as_series_1_2', NULL, 0, 0, 'Expedition: wheat', 'Collect wheat.', 1, 3, 'wheat', 'carson', 'carson', '2099/12/31 23:59:59', 0, 'The wheat is in: on to the end!', '', '', 'Expedition', 0, 'Well done!'),
 ('as_series_1_last', NULL, 0, 0, 'Expedition: the end', 'Finish the expedition to win its gift.', 0, 3, 'shed', 'carson', 'carson', '2099/12/31 23:59:59', 0, '', '', '', 'Expedition', 0, 'Well done!');
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, icon_image, required_quantity,
  front_description, back_description, skip_cost, link_to_market, display_order, version) VALUES
 ('as_series_1_1_t', 'as_series_1_1', 'asset_state', 1, 'shed', 1, 'Build a shed', 'Build a shed.', 5, 1, 1, 1),
 ('as_series_1_2_t', 'as_series_1_2', 'asset_activity', 1, 'wheat', 1, 'Collect wheat', 'Collect wheat.', 5, 1, 1, 1),
 ('as_series_1_last_t', 'as_series_1_last', 'game_event', 13001, 'fountain', 1, 'Finish the expedition', 'Finish the expedition.', 5, 0, 1, 1);
INSERT INTO game_event_tasks (game_event_task_id, game_event, version) VALUES (13001, 'as_series_1', 1);
INSERT INTO quest_dependencies (quest_dependency_id, quest_id, dependson_quest_id) VALUES
 (13001, 'as_series_1_1', NULL),
 (13002, 'as_series_1_2', 'as_series_1_1'),
 (13003, 'as_series_1_last', 'as_series_1_1');
INSERT INTO quest_special_rewards (quest_special_reward_id, quest_id, item_type, item_id, quantity) VALUES
 (13001, 'as_series_1_1', 'asset', 'bench', 1),
 (13002, 'as_series_1_2', 'asset', 'well', 1),
 (13003, 'as_series_1_last', 'asset', 'fountain', 1);
INSERT INTO popup_definitions (popup_id, title, description, announcerImage) VALUES
 ('AS_INTRO_POPUP', 'Expedition', 'Finish the tasks and claim the buildings!', NULL);

-- A guided town tour (GUE_tour): a guided task points the player to buy and place a shed (guided_tasks: the
-- asset_state task 13001, the shed placed; the shed may be bought again and again, so the pointer then shows the way
-- out of placing), then an asset inspection asks for a tap on the shed, whose narration (asset_inspect_tasks)
-- InspectableAssetPopup shows.
INSERT INTO asset_state_tasks (asset_state_task_id, asset_state_id, count_all) VALUES (13001, 101, 0);
INSERT INTO quests (quest_id, parent, skipcost, dsi, name, description, visible, priority, quest_icon, quest_announcer,
  quest_outro_announcer, delta_end_time, finished_description, special_description, special_gold_cost, subtitle, restoretime,
  quest_complete_text) VALUES
 ('GUE_tour', NULL, 0, 0, 'Town tour', 'Build a shed and look at it.', 1, 1, 'shed', 'carson', 'carson', 0, 'Tour done!', '', '', 'Tour', 0, 'Well done!');
INSERT INTO quest_dependencies (quest_dependency_id, quest_id, dependson_quest_id) VALUES (13004, 'GUE_tour', NULL);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, icon_image, required_quantity,
  front_description, back_description, skip_cost, link_to_market, display_order, version) VALUES
 ('GUE_tour_1', 'GUE_tour', 'guided', 13001, 'shed', 1, 'Build a shed', 'Buy a shed and let it build.', 5, 1, 1, 1),
 ('GUE_tour_2', 'GUE_tour', 'asset_inspect', 13001, 'shed', 1, 'Look at the shed', 'Tap the shed.', 5, 0, 2, 1);
INSERT INTO guided_tasks (guided_task_id, activity_task_type, activity_task_index, description, is_directed, is_forced, is_focused,
  narrator_name) VALUES
 (13001, 'asset_state', 13001, 'Buy a shed in the market and place it.', 1, 0, 1, 'carson');
INSERT INTO asset_inspect_tasks (asset_inspect_task_id, asset_id, narration_title, narration_text, narrator_name, has_image) VALUES
 (13001, 'shed', 'The shed', 'Every town needs a shed for its tools.', 'carson', 0);

-- The sleigh to the winter town (SleighActor: placed from XP level 5 while showSleigh is on, at wt_sleigh_x/y or
-- up to ten tiles along x, on tiles that take a river asset: the grass row y 1 by the river; a tap on it switches to
-- the winter location, the HUD's switch button back home)
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('sleigh', 'Sleigh', 'To the winter town.', 'dummy', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land');
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (13001, 'sleigh', 'NULL', 0, 0, 0, 'built', 'last', NULL);
INSERT INTO game_params (game_param_id, value, unit, version) VALUES
 ('showSleigh', 'true', NULL, 1),
 ('wt_sleigh_x', '4', NULL, 1),
 ('wt_sleigh_y', '1', NULL, 1);
-- the winter town: its edge (the border pieces the game places along the town's outline carry the location's prefix)
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('loc_winter_firstborder1', 'Border', 'The edge of the winter town.', 'bgs', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land'),
 ('loc_winter_firstborder2', 'Border', 'The edge of the winter town.', 'bgs', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land'),
 ('loc_winter_firstborder3', 'Border', 'The edge of the winter town.', 'bgs', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land'),
 ('loc_winter_firstborder4', 'Border', 'The edge of the winter town.', 'bgs', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land'),
 ('loc_winter_cloud_left', 'Clouds', 'The clouds around the winter town.', 'bgs', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land'),
 ('loc_winter_cloud_right', 'Clouds', 'The clouds around the winter town.', 'bgs', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land'),
 ('loc_winter_cloud_bottom', 'Clouds', 'The clouds around the winter town.', 'bgs', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land'),
 ('loc_winter_cloud_top', 'Clouds', 'The clouds around the winter town.', 'bgs', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land'),
 ('loc_winter_snowman', 'Snowman', 'A snowman for the winter town.', 'decorations', 1, 0, 0, 1, 1, 1, -1, 1, 0, 0, 0, 0, 'land');
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity) VALUES (13001, 'loc_winter_snowman', 'silver', 30);
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (13011, 'loc_winter_firstborder1', 'NULL', 0, 0, 0, 'built', 'last', NULL),
 (13012, 'loc_winter_firstborder2', 'NULL', 0, 0, 0, 'built', 'last', NULL),
 (13013, 'loc_winter_firstborder3', 'NULL', 0, 0, 0, 'built', 'last', NULL),
 (13014, 'loc_winter_firstborder4', 'NULL', 0, 0, 0, 'built', 'last', NULL),
 (13015, 'loc_winter_cloud_left', 'NULL', 0, 0, 0, 'built', 'last', NULL),
 (13016, 'loc_winter_cloud_right', 'NULL', 0, 0, 0, 'built', 'last', NULL),
 (13017, 'loc_winter_cloud_bottom', 'NULL', 0, 0, 0, 'built', 'last', NULL),
 (13018, 'loc_winter_cloud_top', 'NULL', 0, 0, 0, 'built', 'last', NULL),
 (13019, 'loc_winter_snowman', 'NULL', 0, 0, 0, 'built', 'last', NULL);

-- ===== Mini-games (ids 14000-14999)

-- The mini-games' features (SaleSystem: from XP level 2, higher priority first). Live from December 2026 to June
-- 2027: the gaming boat's two games (three_hats, dice_game: the boat on the river, its HUD icon and welcome popup;
-- extra_info_2 is the game's title on its tile). The HUD games (memory, crystal ball, punch-out, flick-n-win, the
-- scratch-off sale) are rows for level 10 and up, past the shipped levels: the QA console's feature picker opens
-- one (listed first: priority 9), whose popup then shows at once (an empty name: no tile in the offers hub).
INSERT INTO features_and_sales (features_and_sale_id, feature_name, start_time, end_time, delta_duration, level_trigger_offset_duration,
  priority, min_level, app_version, extra_info, extra_info_2, notification_delay, is_payer, activate_for_both, supported_location,
  name, "desc") VALUES
 (14001, 'three_hats', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 3, 2, '', NULL, 'THREE HATS', 0, 1, 1, NULL, '', ''),
 (14002, 'dice_game', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 3, 2, '', NULL, 'DICE GAME', 0, 1, 1, NULL, '', ''),
 (14003, 'memory_mini_game', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 9, 10, '', NULL, NULL, 0, 1, 1, NULL, '', ''),
 (14004, 'crystal_ball', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 9, 10, '', NULL, NULL, 0, 1, 1, NULL, '', ''),
 (14005, 'punch_mini_game', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 9, 10, '', NULL, NULL, 0, 1, 1, NULL, '', ''),
 (14006, 'flick_n_win_mini_game', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 9, 10, '', NULL, NULL, 0, 1, 1, NULL, '', ''),
 (14007, 'scratchoff_ticket_sale', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 9, 10, '', NULL, NULL, 0, 1, 1, NULL, '', '');
-- The gaming boat: while one of its games runs it is placed from tile (gaming_boat_x, gaming_boat_y) rightwards
-- on the first free tile that takes a river asset (the grass row by the river), else on any free river tile; a tap
-- opens its games; the ten tiles tried from x 6 all lie on the map (row 1 ends at x 15)
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('gaming_boat', 'Gaming boat', 'Games on the river.', 'dummy', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'river');
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (14001, 'gaming_boat', 'NULL', 0, 0, 0, 'built', 'last', NULL);
INSERT INTO game_params (game_param_id, value, unit, version) VALUES
 ('gaming_boat_x', '6', NULL, 1),
 ('gaming_boat_y', '1', NULL, 1);
-- A memory game costs 100 silver and plays six rounds; its chests for rounds 3 to 6 (rounds 1 and 2 above)
INSERT INTO game_params (game_param_id, value, unit, version) VALUES
 ('memory_mini_game_playing_cost', 'silver:100', NULL, 1),
 ('memory_mini_game_playable_grids', '6', NULL, 1);
INSERT INTO feature_rewards (feature_reward_id, feature_type, reward_type, reward, quantity, probability, minLevel, imagename) VALUES
 (14031, 'memory_mini_game_round_3', 'resource', 'silver', 150, 1.0, 1, ''),
 (14032, 'memory_mini_game_round_4', 'resource', 'gold', 6, 1.0, 1, ''),
 (14033, 'memory_mini_game_round_5', 'resource', 'silver', 300, 1.0, 1, ''),
 (14034, 'memory_mini_game_round_6', 'resource', 'gold', 10, 1.0, 1, ''),
-- What a flick-n-win tile can hide
 (14041, 'flick_n_win_mini_game', 'resource', 'silver', 20, 0.6, 1, ''),
 (14042, 'flick_n_win_mini_game', 'resource', 'cheer', 2, 0.4, 1, '');

-- The slot hall (a slots-category building, so a MinigameActor): bought in the market's Slots tab, built in
-- 10 s, a tap opens its lobby of slot rooms (a room opens from the hall's level); the silver room's machine takes
-- wagers of 10 to 50 silver and pays one of its payouts by weight, resources scaled by wager / minimum wager
UPDATE asset_categories SET display_order = 5 WHERE asset_category_id = 'slots';
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('mg_slots', 'Slot hall', 'Spin the reels for prizes.', 'slots', 1, 1, 1, 2, 2, 1, -1, 1, 0, 0, 0, 0, 'land');
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity) VALUES
 (14101, 'mg_slots', 'silver', 200);
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (14101, 'mg_slots', 'auto', 0, 0, 10, 'construct', 'first', 14102),
 (14102, 'mg_slots', 'NULL', 0, 0, 0, 'built', 'last', NULL);
INSERT INTO slot_types (slot_type_id, level, display_order, name, icon, end_time) VALUES
 (14101, 1, 1, 'Silver room', 'silver', NULL);
INSERT INTO slot_machines (slot_machine_id, slot_type, display_order, resource_id, minimum_wager, maximum_wager, other_wager,
  percentage_wager1, percentage_wager2, end_time) VALUES
 (14101, 14101, 1, 'silver', 10, 50, 0, 0, 0, NULL);
INSERT INTO slot_payouts (slot_payout_id, slot_machine_id, type, reward, quantity, probablity) VALUES
 (14101, 14101, NULL, 'silver', 20, 0.5),
 (14102, 14101, NULL, 'axe', 1, 0.3),
 (14103, 14101, NULL, 'gold', 1, 0.2);

-- ===== Live events (ids 15000-15999)
-- The trail sweeper's cart, placed at the town's load from tile (-2, 0) once trail_sweeper_enabled; a tap opens its trails
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('wt_cart_trailsweeper', 'Trail cart', 'Trails to sweep.', 'dummy', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land');
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (15800, 'wt_cart_trailsweeper', 'NULL', 0, 0, 0, 'built', 'last', NULL);
-- The trail's general store (a generator: the market's Generators, 120 silver): built (15801) -> idle (15802, tap:
-- its contract) -> contract 60 s for 20 silver (15803) -> 3 pickaxes ready (15804) -> idle. A pickaxe breaks one of a rock.
UPDATE asset_categories SET display_order = 11 WHERE asset_category_id = 'generators';
INSERT INTO collectables (collectable_id, name, description, max_count, display_order, exchange_count, grade,
  adjusted_minute_cost, trade_unlock_level, trade_probability) VALUES
 ('pickaxecollectable', 'Pickaxe', 'Breaks rocks on the trail', 50, 0, 0, 1, 10, 0, 0);
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('wt_general_store_trailsweeper', 'General store', 'Packs pickaxes for the trail.', 'generators', 1, 1, 1, 2, 2, 1, -1, 1, 0, 0, 0, 0, 'land');
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (15801, 'wt_general_store_trailsweeper', 'auto', 0, 0, 10, 'construct', 'first', 15802),
 (15802, 'wt_general_store_trailsweeper', 'NULL', 0, 0, 0, 'built', 'last', 15803),
 (15803, 'wt_general_store_trailsweeper', 'zcontract', 0, 0, 60, 'contract', 'contract', 15804),
 (15804, 'wt_general_store_trailsweeper', 'postcontract', 0, 0, 0, 'ready', 'ready', 15802);
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity) VALUES
 (15801, 'wt_general_store_trailsweeper', 'silver', 120);
INSERT INTO asset_state_costs (asset_state_cost_id, asset_state_id, level, resource_id, quantity) VALUES
 (15801, 15803, 1, 'silver', 20);
INSERT INTO asset_state_reward_collectables (asset_state_reward_collectable_id, asset_state_id, level, collectable, quantity,
  probability) VALUES
 (15801, 15804, 1, 'pickaxecollectable', 3, 100.0);
-- Live (window 2026/12/01 - 2027/01/31, from XP level 2): the bonus center and the individual challenge (their HUD
-- icons show for a player who holds their quests) and the raffle (started by the sale check's raffle check alone).
-- From level 10, so that their HUD icons leave the sales room (picked below it in the QA console's feature picker,
-- which lists the higher priorities first): mystery box, snakes and ladders, dungeon, bingo.
INSERT INTO features_and_sales (features_and_sale_id, feature_name, start_time, end_time, delta_duration, level_trigger_offset_duration,
  priority, min_level, app_version, extra_info, extra_info_2, notification_delay, is_payer, activate_for_both, supported_location,
  name, "desc") VALUES
 (15001, 'bonus_center', '2026/12/01 00:00:00', '2027/01/31 23:59:59', 0, 0, 26, 2, '', 'invisible_bonus_center_q1', 'show_energy:true', 0, 1, 1, NULL, 'Bonus center', 'Bonus center'),
 (15002, 'individual_challenge', '2026/12/01 00:00:00', '2027/01/31 23:59:59', 0, 0, 25, 2, '', 'individual_challenge_s2', '', 0, 1, 1, NULL, 'Challenge', 'Individual challenge'),
 (15003, 'raffle_mini_game', '2026/12/01 00:00:00', '2027/01/31 23:59:59', 0, 0, 24, 2, '', 'duration:60', 'raffle_id:1', 0, 1, 1, NULL, 'Raffle', 'Raffle'),
 (15004, 'mystery_box', '2026/12/01 00:00:00', '2027/01/31 23:59:59', 0, 0, 23, 10, '', '', '', 0, 1, 1, NULL, 'Mystery box', 'Mystery box'),
 (15005, 'snl_popup', '2026/12/01 00:00:00', '2027/01/31 23:59:59', 0, 0, 22, 10, '', '', '', 0, 1, 1, NULL, 'Snakes and ladders', 'Snakes and ladders'),
 (15006, 'dungeon_feature', '2026/12/01 00:00:00', '2027/01/31 23:59:59', 0, 0, 21, 10, '', '', '', 0, 1, 1, NULL, 'Dungeon', 'Dungeon'),
 (15007, 'bingo', '2026/12/01 00:00:00', '2027/01/31 23:59:59', 0, 0, 20, 10, '', '', '', 0, 1, 1, NULL, 'Bingo', 'Bingo');
-- jackpot_*: jackpot 1 runs 2026/12/01-2027/02/01 (epoch seconds), its pool starts at 100 gold;
-- snl: the board (snakes head-tail|ladders foot-top|reward square-slot machine), long ladders for a short game;
-- dungeon_trap_probability: the chance in % of a trap at each of the 25 digs;
-- trail_sweeper_enabled: the cart and its trails (the trail ts_forest1 above)
INSERT INTO game_params (game_param_id, value, unit, version) VALUES
 ('jackpot_id', '1', NULL, 1),
 ('jackpot_starting_time', '1796083200', NULL, 1),
 ('jackpot_expiry_time', '1801440000', NULL, 1),
 ('jackpot_initial_reward', 'gold:100', NULL, 1),
 ('dungeon_trap_probability', '0,0,0,0,0,0,0,0,0,0,10,10,10,10,10,20,20,20,20,20,30,30,30,30,30', NULL, 1),
 ('snl', '92-72,97-77|1-40,4-55,7-62,10-70,13-75,16-80,41-85,44-88,47-90,56-93,58-94,63-99,71-99,76-99,81-99|6-15001,24-15001,60-15001', NULL, 1),
 ('trail_sweeper_enabled', 'true', NULL, 1);
-- Raffle: the prizes of each hour's raffle (feature_meta_data raffle_mini_game_<n>: asset:chance a ticket adds, in %)
INSERT INTO feature_meta_data (feature_meta_data_id, feature_type, feature_identifier, feature_sub_type, value) VALUES
 (15001, 'raffle_mini_game', 1, 'raffle_mini_game_1', 'fountain:10,statue:5'),
 (15002, 'raffle_mini_game', 1, 'raffle_mini_game_2', 'lantern:10,tulips:5'),
 (15003, 'mystery_box', 1, 'mb_bronze', 'Bronze box|Small prizes|Silver or cheer|bronze|Bronze|Opening the bronze box'),
 (15004, 'mystery_box', 1, 'mb_gold', 'Gold box|Big prizes|Gold|goldbox|Gold|Opening the gold box');
INSERT INTO collectables (collectable_id, name, description, max_count, display_order, exchange_count, grade,
  adjusted_minute_cost, trade_unlock_level, trade_probability) VALUES
 ('raffleticketcollectable', 'Raffle ticket', 'A raffle ticket', 99, 0, 0, 0, 0, 0, 0);
INSERT INTO plans (plan_id, name, description, cost, cost_gold, cost_axe, product_identification_number, display_order, version) VALUES
 (15001, 'raffle_ticket', '1 raffle ticket', 0, 1, 0, NULL, 0, 1),
 (15002, 'mb_bronze', 'Bronze box', 0, 5, 0, NULL, 1, 1),
 (15003, 'mb_gold', 'Gold box', 0, 50, 0, NULL, 2, 1);
INSERT INTO plan_items (plan_item_id, plan_id, item_type, item_id, quantity, version) VALUES
 (15001, 15001, 'collectableid', 'raffleticketcollectable', 1, 1);
INSERT INTO feature_rewards (feature_reward_id, feature_type, reward_type, reward, quantity, probability, minLevel, imagename) VALUES
 (15001, 'mb_bronze', 'resource', 'silver', 77, 1.0, 1, NULL),
 (15002, 'mb_gold', 'resource', 'gold', 9, 1.0, 1, NULL);
INSERT INTO challenges (challenge_id, challenge_start_title, challenge_start_message, challenge_active_title, challenge_complete_title,
  season, points, is_team_challenge) VALUES
 ('individual_challenge_s2_q01', 'Winter challenge', 'Earn points', 'Winter challenge', 'Challenge done', '', 40, 0);
-- Bingo: one bingo every six hours (00:00, 06:00, 12:00 and 18:00 UTC) from 2026/12/01 (epoch 1796083200) to
-- 2027/01/31, each of 34 rounds of 10 minutes (tickets sold in the 10 minutes before a round, numbers called every 5 s
-- after a minute's gap). A bingo is the game's one from its first round's sale to a round after its last, so a
-- bingo ends where the next one's sale opens: tickets are on sale but for the last 20 minutes of each six hours.
INSERT INTO bingos (bingo_id, start_time, rounds, round_duration, call_interval, ticket_cost)
 WITH RECURSIVE n(k) AS (SELECT 0 UNION ALL SELECT k + 1 FROM n WHERE k < 247)
 SELECT 15001 + k, 1796083200 + 600 + 21600 * k, 34, 600, 5, 'silver:50' FROM n;
-- the prize of each of a round's patterns (BingoType: bingo_<type>, the rows share bingo_row), split among the
-- tickets that win it at the same call
INSERT INTO slot_payouts (slot_payout_id, slot_machine_id, type, reward, quantity, probablity) VALUES
 (15008, 15003, 'bingo_first_call', 'gold', 5, 1.0),
 (15009, 15003, 'bingo_fast_five', 'silver', 20, 1.0),
 (15010, 15003, 'bingo_corners', 'silver', 30, 1.0),
 (15011, 15003, 'bingo_row', 'silver', 20, 1.0);
INSERT INTO popup_definitions (popup_id, title, description, announcerImage) VALUES
 ('SNL_BUY_POPUP', 'Snakes and ladders', 'Play a game against three players', 'silver:20'),
 ('SNL_POPUP_CONFIRMATION', 'Leave the game?', 'Your game will be lost.', NULL),
 ('SNL_REWARD_RESOURCE', 'You won!', 'Your prize', 'Collect'),
 ('SNL_REWARD_ASSET', 'You won!', 'A decoration for your town', 'Collect'),
 ('DUNGON_POPUP', 'Dungeon', 'Dig for treasure', 'silver:10'),
 ('DUNGON_REWARD_POPUP', 'Treasure!', 'You found a treasure', 'Collect'),
 ('DUNGON_ASSET_REWARD', 'Treasure!', 'You found a decoration', 'Collect'),
 ('DUNGON_POPUP_CONFIRMATION', 'Leave the dungeon?', 'Your dig will be lost.', NULL),
 ('DUNGON_POPUP_RESTART', 'All found', 'Dig a new dungeon?', NULL),
 ('mystery_box_intro_popup', 'Winter mystery boxes', 'Boxes full of surprises!|Each box holds resources: open one and see.|Only while the winter lasts!', ''),
 ('DUNGON_POPUP_START_CONTINUE', 'Welcome back', 'Go on digging or start again?', NULL);
INSERT INTO slot_payouts (slot_payout_id, slot_machine_id, type, reward, quantity, probablity) VALUES
 (15001, 15002, 'dungeon_col_1', 'silver', 10, 1.0),
 (15002, 15002, 'dungeon_col_2', 'silver', 20, 1.0),
 (15003, 15002, 'dungeon_col_3', 'silver', 30, 1.0),
 (15004, 15002, 'dungeon_col_4', 'silver', 40, 1.0),
 (15005, 15002, 'dungeon_col_5', 'gold', 5, 1.0),
 (15006, 15001, 'snl_square', 'silver', 25, 1.0),
 (15007, 15002, 'snl', 'gold', 3, 1.0);

-- ===== Sales and offers (ids 16000-16999)
-- The sales and offers: all from 2026/12/01 to 2027/06/30. Live from XP level 2 (the starter bundle from level 3): the
-- captain pass, starter bundle, one-time offer and survey (they pop or sit in the offers hub).
-- The rest, each with a HUD icon that would crowd the others' live ones, are for level 10 and up, which the shipped levels don't reach: the QA console's feature picker
-- (Settings -> QA console) switches them on for an hour at any level.
-- sale_balloon: extra_info = seconds the won discount lasts, extra_info_2 = citizen:flippable (its wheel: the
-- saleballoon feature rewards, percent off that resource's packs);
-- captain_pass: extra_info = plan; bundle sales: extra_info = plan(s), extra_info_2 = the popup's title;
-- one_time_sale: extra_info = preference key, extra_info_2 = non-payer|payer extra percent.
INSERT INTO features_and_sales (features_and_sale_id, feature_name, start_time, end_time, delta_duration, level_trigger_offset_duration,
  priority, min_level, app_version, extra_info, extra_info_2, notification_delay, is_payer, activate_for_both, supported_location,
  name, "desc", cost) VALUES
 (16001, 'sale_balloon', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 19, 10, '', '7200', 'balloonbird:true', 0, 1, 1, NULL, 'Sale balloon', 'Sale balloon', ''),
 (16002, 'captain_pass', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 15, 2, '', 'captain_pass_30', '1', 0, 1, 1, NULL, 'Captain pass', 'Captain pass', ''),
 (16003, 'bundle_sale', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 14, 3, '', 'bundle_sale_starter', 'Starter pack', 0, 1, 1, NULL, 'Starter', 'Starter', ''),
 (16004, 'multi_bundle_sale_1', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 9, 10, '', 'bundle_sale_starter;bundle_sale_builder', 'Pick a bundle', 0, 1, 1, NULL, 'Two bundles', 'Two bundles', ''),
 (16005, 'nodiscount_bundle_sale_1', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 8, 10, '', 'bundle_sale_farmer', 'Farmer pack', 0, 1, 1, NULL, 'Farmer pack', 'Farmer pack', ''),
 (16006, 'premium_asset_helper_sale', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 13, 10, '', '', '', 0, 1, 1, NULL, 'Asset sale', 'Asset sale', ''),
 (16007, 'asset_axe_sale', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 7, 10, '', '', 'Swords', 0, 1, 1, NULL, 'Sword sale', 'Sword sale', ''),
 (16008, 'helper_axe_sale', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 6, 10, '', '', '', 0, 1, 1, NULL, 'Helpers for swords', 'Helpers for swords', ''),
 (16009, 'progressive_sale', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 10, 10, '', 'exclusive_gold_2', NULL, 0, 1, 1, NULL, 'Treasure sale', 'Treasure sale', ''),
 (16010, 'bogo_sale', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 18, 10, '', '', '', 0, 1, 1, NULL, 'Buy one get one', 'Buy one get one', ''),
 (16011, 'lost_cargo', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 9, 10, '', '', '', 0, 1, 1, NULL, 'Lost cargo', 'Lost cargo', ''),
 (16012, 'golden_seed', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 8, 10, '', '', '', 0, 1, 1, NULL, 'Golden seeds', 'Golden seeds', ''),
 (16013, 'silver_seed', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 5, 10, '', '', '', 0, 1, 1, NULL, 'Silver seeds', 'Silver seeds', ''),
 (16014, 'one_time_sale', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 5, 2, '', 'ots', '20|40', 0, 1, 1, NULL, 'One-time offer', 'One-time offer', ''),
 (16015, 'survey_popup', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 20, 2, '', '', '', 0, 1, 1, NULL, 'Survey', 'Survey', ''),
 (16016, 'video_ads', '2026/12/01 00:00:00', '2027/06/30 23:59:59', 0, 0, 3, 10, '', '', '', 0, 1, 1, NULL, 'Video ads', 'Video ads', '');
INSERT INTO plans (plan_id, name, description, cost, cost_gold, discount_cost, product_identification_number, display_order, version) VALUES
 (16001, 'captain_pass_30', 'Captain pass', 4.99, 0, 4.99, 'captain_pass_30', 1, 1),
 (16002, 'survey_reward', 'Survey reward', 0, 0, 0, NULL, 1, 1);
INSERT INTO exchange_prices (id, exchange_price_info) VALUES
 (499, 'US:USD:4.99');
INSERT INTO plans (plan_id, name, description, cost, cost_gold, discount_cost, product_identification_number, display_order, version,
  is_for_payer) VALUES
 (16003, 'bundle_sale_farmer', 'Farmer bundle', 1.99, 0, 1.99, 'bundle_sale_farmer_1', 1, 1, 0);
INSERT INTO plan_items (plan_item_id, plan_id, item_type, item_id, quantity, version) VALUES
 (16002, 16002, 'resource', 'gold', 3, 1),
 (16003, 16003, 'resource', 'energy', 30, 1),
 (16004, 16003, 'resource', 'silver', 300, 1);
-- the sword sale (asset_axe_sale) lists the assets with an alternatecost_axe in their alternate_display_order
INSERT INTO asset_properties (asset_property_id, asset_id, level, name, value) VALUES
 (16001, 'fountain', 3, 'alternate_display_order', '1'),
 (16002, 'dog', 3, 'alternate_display_order', '2');
INSERT INTO feature_meta_data (feature_meta_data_id, feature_type, feature_identifier, feature_sub_type, value) VALUES
 (16001, 'captainpass', 1, 'captainpass', 'gold:20|gold:5|Daily gold|7');
INSERT INTO surveys (survey_id, text, plan) VALUES (16001, 'Tell us:About the town', 'survey_reward');
INSERT INTO questions (question_id, survey, text, template, display_order) VALUES
 (16001, 16001, 'What do you like most?', 16001, 1),
 (16002, 16001, 'Would you tell a friend?', 16002, 2);
INSERT INTO options (option_id, text, template, type, display_order) VALUES
 (16001, 'Building', 16001, 'radio', 1),
 (16002, 'Farming', 16001, 'radio', 2),
 (16003, 'Yes', 16002, 'radio', 1),
 (16004, 'Not yet', 16002, 'radio', 2);
INSERT INTO popup_definitions (popup_id, title, description, announcerImage) VALUES
 ('SURVEY_REWARD_POPUP', 'Thank you;For your answers', 'Here is a reward', 'Collect'),
 ('sale', 'YY sale', 'XX% off YY!', NULL);
-- The sale balloon's citizen: it floats in (walk_downleft) and bursts when tapped (waving); its wheel's slots
INSERT INTO feature_rewards (feature_reward_id, feature_type, reward_type, reward, quantity, probability, minLevel, imagename) VALUES
 (16001, 'saleballoon', 'resource', 'gold', 10, 0.4, 1, 'gold'),
 (16002, 'saleballoon', 'resource', 'gold', 20, 0.3, 1, 'gold'),
 (16003, 'saleballoon', 'resource', 'gold', 30, 0.2, 1, 'gold'),
 (16004, 'saleballoon', 'resource', 'gold', 50, 0.1, 1, 'gold');
INSERT INTO citizens (citizen_id, name, num_tiles_x, num_tiles_y, version) VALUES ('balloonbird', 'balloonbird', 1, 1, 1);
INSERT INTO sprite_animations (sprite_animation_id, type, target, name, activity, fps, xpos, ypos, continuous, level_dependent, ui_level) VALUES
 (16001, 'citizen', 'balloonbird', 'balloonbird', 'walk_downleft', 10, 0, 0, 1, 0, 0),
 (16002, 'citizen', 'balloonbird', 'balloonbird', 'waving', 10, 0, 0, 1, 0, 0);
-- The golden and silver seeds: planted from the market (its Featured tab) while their sale runs, each grows for 30 s and its
-- harvest draws one reward by probability
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('wt_golden_seed_crop', 'Golden seed', 'Plant it: it grows into a surprise.', 'crops', 3, 0, 0, 1, 1, 0, -1, 5, 0, 0, 0, 0, 'land'),
 ('wt_silver_seed_wheat', 'Silver seed', 'Plant it: it grows into a surprise.', 'crops', 3, 0, 0, 1, 1, 0, -1, 6, 0, 0, 0, 0, 'land');
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity) VALUES
 (16001, 'wt_golden_seed_crop', 'gold', 2),
 (16002, 'wt_silver_seed_wheat', 'silver', 50);
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (16001, 'wt_golden_seed_crop', 'auto', 0, 0, 30, 'growing', 'first', 16002),
 (16002, 'wt_golden_seed_crop', 'harvest', 0, 0, 0, 'ripe', 'last', NULL),
 (16003, 'wt_silver_seed_wheat', 'auto', 0, 0, 30, 'growing', 'first', 16004),
 (16004, 'wt_silver_seed_wheat', 'harvest', 0, 0, 0, 'ripe', 'last', NULL);
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES
 (16001, 16002, 1, 'gold', 5, 0.5),
 (16002, 16002, 1, 'silver', 200, 0.3),
 (16003, 16002, 1, 'axe', 3, 0.2),
 (16004, 16004, 1, 'silver', 100, 0.6),
 (16005, 16004, 1, 'axe', 2, 0.4);
INSERT INTO game_params (game_param_id, value, unit, version) VALUES
 -- the seeds the seed sales feature in the market; the silver seed offered to players who were at levels 1-10
 ('golden_seed_sale_assets_bundle1', 'wt_golden_seed_crop', NULL, 1),
 ('silver_seed_sale_assets_bundle1', 'wt_silver_seed_wheat', NULL, 1),
 ('wt_silver_seed_wheat', 'min_level:1;max_level:10', NULL, 1),
 ('bogo_category', 'decorations', NULL, 1),
 ('bogo_ratio', '50', NULL, 1);

-- ===== Social menu and team challenges (ids 17000-17999)
-- The pictures a new member can choose; a picture's id is the asset drawn (not sold)
INSERT INTO profile_pics (profile_pic_id, name, gender) VALUES
 ('carson', 'Carson', 'm'),
 ('rubymae', 'Ruby Mae', 'f');
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('carson', 'Carson', 'A profile picture.', 'dummy', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land'),
 ('rubymae', 'Ruby Mae', 'A profile picture.', 'dummy', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land');
-- Social limits: gifts accepted a day, one gift to a neighbour a day, requests kept a week (seconds)
INSERT INTO game_params (game_param_id, value, unit, version) VALUES
 ('social_max_accepts', '10', NULL, 1),
 ('social_max_gifts', '20', NULL, 1),
 ('social_max_gifts_per_neighbor', '1', NULL, 1),
 ('social_gift_send_window', '86400', NULL, 1),
 ('social_gift_request_window', '86400', NULL, 1),
 ('social_gift_send_expiry', '604800', NULL, 1),
 ('social_gift_request_expiry', '604800', NULL, 1),
 ('social_nbr_helper_send_window', '86400', NULL, 1),
 ('social_nbr_helper_request_window', '86400', NULL, 1),
 ('social_nbr_helper_send_expiry', '604800', NULL, 1),
 ('social_nbr_helper_request_expiry', '604800', NULL, 1),
 -- Invites a player may have out
 ('max_social_invites', '20', NULL, 1),
 -- The team challenge's teams are fetched soon after the start, then every 5 s of play
 ('call_team_challenge_diff_on_start', 'true', NULL, 1),
 ('team_challenge_diff_call_interval', '5', NULL, 1),
 -- The resource shop's share tile
 ('disable_share', 'false', NULL, 1),
 -- Reminders may go out at any hour
 ('notification_window_start_time', '0', NULL, 1),
 ('notification_window_close_time', '24', NULL, 1);
-- More neighbour slots for gold (the buy popup offers three: plan 111 and these)
INSERT INTO plans (plan_id, name, description, cost, cost_gold, product_identification_number, display_order, version) VALUES
 (17001, 'inviteslot_refill', '3 neighbour slots', 0, 12, NULL, 2, 1),
 (17002, 'inviteslot_refill', '5 neighbour slots', 0, 18, NULL, 3, 1);
INSERT INTO plan_items (plan_item_id, plan_id, item_type, item_id, quantity, version) VALUES
 (17001, 17001, 'collectableid', 'inviteslotcollectable', 3, 1),
 (17002, 17002, 'collectableid', 'inviteslotcollectable', 5, 1);
-- Two buildings that need the neighbours: the town hall is finished with a brick (a collectable neighbours can be
-- asked for: visible on demand), the bakery (neighbor_helper_count: a social building) opens with a baker, a helper
-- that neighbours send
INSERT INTO collectables (collectable_id, name, description, max_count, display_order, exchange_count, grade,
  adjusted_minute_cost, trade_unlock_level, trade_probability) VALUES
 ('brickcollectable', 'Brick', 'A brick for building', 50, 4, 3, 0, 10, 1, 0),
 ('nbr_helper_baker', 'Baker', 'A neighbour who helps at the bakery', 5, 5, 0, 0, 10, 1, 0);
INSERT INTO social_gifts (social_gift_id, name, type, quantity, visibility, available, on_demand_quantity) VALUES
 (17001, 'brickcollectable', 'collectable', 1, 'on_demand', -1, 1);
INSERT INTO social_nbr_helpers (social_nbr_helper_id, name, type, quantity, visibility, on_demand_quantity) VALUES
 (17001, 'nbr_helper_baker', 'collectable', 1, 'all', 1);
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type, neighbor_helper_count) VALUES
 ('townhall', 'Town hall', 'Finish it with a brick from a neighbour.', 'townbldgs', 5, 0, 0, 2, 2, 1, -1, 3, 0, 0, 0, 0, 'land', NULL),
 ('bakery', 'Bakery', 'A neighbour lends a baker to open it.', 'townbldgs', 5, 0, 0, 2, 2, 1, -1, 4, 0, 0, 0, 0, 'land', '1');
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity) VALUES
 (17001, 'townhall', 'silver', 100),
 (17002, 'bakery', 'silver', 100);
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (17001, 'townhall', 'harvest', 0, 0, 0, 'construct', 'first', 17002),
 (17002, 'townhall', 'NULL', 0, 0, 0, 'built', 'last', NULL),
 (17003, 'bakery', 'harvest', 0, 0, 0, 'construct', 'first', 17004),
 (17004, 'bakery', 'NULL', 0, 0, 0, 'built', 'last', NULL);
INSERT INTO asset_state_collectables (asset_state_collectable_id, asset_state_id, level, collectable_id, quantity) VALUES
 (17001, 17001, 1, 'brickcollectable', 1),
 (17002, 17003, 1, 'nbr_helper_baker', 1);
-- a social building's missing helpers bought for gold (SocialCompleteAssetPopUp: the first plan's gold a helper, its item's
-- quantity the helpers each one brings)
INSERT INTO plans (plan_id, name, description, cost, cost_gold, product_identification_number, display_order, version) VALUES
 (17003, 'invitenbrslot_refill', '1 neighbour helper', 0, 1, NULL, 1, 1);
INSERT INTO plan_items (plan_item_id, plan_id, item_type, item_id, quantity, version) VALUES
 (17003, 17003, 'collectableid', 'nbr_helper_baker', 1, 1);
-- The team challenge challenge_pie_q01 (season s1): its stand (type: asset:tile type:x:y) is placed in town while it
-- runs; player_multiplier: a member's share of the team's rating by the number of members who scored (0 to 4)
INSERT INTO challenges (challenge_id, productid, poke_title, poke_message, invite_received_title, invite_received_message,
  invite_accept_title, invite_accept_message, challenge_start_title, challenge_start_message, challenge_active_title,
  challenge_active_message, challenge_complete_title, challenge_complete_message, season, points, is_team_challenge, type,
  player_multiplier, payload) VALUES
 ('challenge_pie_q01', NULL, 'Poke', '# poked you', 'Team invite', '& invited # to the team', 'Invite accepted', '# joined the team',
  'Pie baker', 'Bake pies with your team', 'Pie baker', 'Bake!', 'The pies are baked', 'Well done', 's1', 100, 1,
  'piebaker_stand:land:6:6', '0:100:100:100:100', '');
-- the energy the challenge games spend (the pie baker's bar)
INSERT INTO collectables (collectable_id, name, description, max_count, display_order, exchange_count, grade,
  adjusted_minute_cost, trade_unlock_level, trade_probability) VALUES
 ('energy_collectable', 'Energy', 'Energy', 20, 0, 0, 0, 0, 0, 0);
-- the challenge tab's text (description: white;yellow;white parts) and picture with its GO button (announcerImage:
-- picture,go_button), which opens the running challenge's game; the pie baker's title (also its cherry tip's)
INSERT INTO popup_definitions (popup_id, title, description, announcerImage) VALUES
 ('base_challenge_popup', 'Team challenge', 'Play with your team;Win trophies;Climb the leaderboard',
  'team_challenges/team_challenge_market.png,go_button'),
 ('PIE_BAKER_POPUP', 'Pie baker', 'Tap the plate to bake pies', NULL);
-- challenge_pie_q02 forms its teams now (actual start passed) and starts later (user start): start a team or join one
INSERT INTO quests (quest_id, parent, skipcost, dsi, name, description, visible, priority, quest_icon, quest_announcer,
  quest_outro_announcer, actual_start_time, user_start_time, user_end_time, delta_end_time, finished_description, special_description,
  special_gold_cost, subtitle, restoretime, quest_complete_text) VALUES
 ('challenge_pie_q02', NULL, 0, 0, 'Pie feast', 'Form a team for the pie feast.', 1, 5, 'shed', 'carson', 'carson',
  '2020/01/01 00:00:00', '2099/01/01 00:00:00', '2099/12/31 23:59:59', 0, 'The feast is over!', '', '', 'Team challenge', 0, 'Well done!');
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, icon_image, required_quantity,
  front_description, back_description, skip_cost, link_to_market, display_order, version) VALUES
 ('challenge_pie_q02_t1', 'challenge_pie_q02', 'game_event', 17001, 'shed', 1000, 'Bake pies', 'Tap the plate to bake pies.', 0, 0, 1, 1);
INSERT INTO game_event_tasks (game_event_task_id, game_event, version) VALUES (17001, 'pie_baker,pie', 1);
INSERT INTO challenges (challenge_id, productid, poke_title, poke_message, invite_received_title, invite_received_message,
  invite_accept_title, invite_accept_message, challenge_start_title, challenge_start_message, challenge_active_title,
  challenge_active_message, challenge_complete_title, challenge_complete_message, season, points, is_team_challenge, type,
  player_multiplier, payload) VALUES
 ('challenge_pie_q02', NULL, 'Poke', '# poked you', 'Team invite', '& invited # to the team', 'Invite accepted', '# joined the team',
  'Pie feast', 'Form your team', 'Pie feast', 'Bake!', 'The feast is over', 'Well done', 's1', 100, 1,
  'piebaker_stand:land:6:6', '0:100:100:100:100', '');
-- what the pie feast pays the teams by rank, best first (the challenge tab's reward banners, beside its team buttons): a
-- boost for duration hours after the challenge ends and rating points
INSERT INTO challenge_rewards (challenge_reward_id, challengeid, start_rank, end_rank, reward, amount, duration, user_rating,
  grade) VALUES
 ('challenge_pie_q02_r1', 'challenge_pie_q02', 1, 3, 'boostsilver', 2, 72, 30, 0),
 ('challenge_pie_q02_r2', 'challenge_pie_q02', 4, 10, 'boostxp', 2, 48, 20, 1),
 ('challenge_pie_q02_r3', 'challenge_pie_q02', 11, 100, 'challengeboost', 2, 24, 10, 2);
-- The pie baker's first look: a client quest (id holding pie_baker_gue) done by tapping the stand once; then the stand opens the baker
INSERT INTO quests (quest_id, parent, skipcost, dsi, name, description, visible, priority, quest_icon, quest_announcer,
  quest_outro_announcer, delta_end_time, finished_description, special_description, special_gold_cost, subtitle, restoretime,
  quest_complete_text) VALUES
 ('pie_baker_gue_1', NULL, 0, 0, 'The pie stand', 'Tap the pie stand to meet the baker.', 1, 6, 'shed', 'carson',
  'carson', 0, 'Now bake with your team!', '', '', 'Pie baker', 0, 'Well done!');
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, icon_image, required_quantity,
  front_description, back_description, skip_cost, link_to_market, display_order, version) VALUES
 ('pie_baker_gue_1_t1', 'pie_baker_gue_1', 'game_event', 17002, 'shed', 1, 'Tap the stand', 'Tap the pie stand.', 0, 0, 1, 1);
INSERT INTO game_event_tasks (game_event_task_id, game_event, version) VALUES (17002, 'pie_baker_gue', 1);
-- the season's leaderboard tiers by rank
INSERT INTO user_rating_tiers (user_rating_tier_id, season, tier_name, start_rank, end_rank) VALUES
 ('17001', 's1', 'Gold league', 1, 3),
 ('17002', 's1', 'Silver league', 4, 10),
 ('17003', 's1', 'Bronze league', 11, 1000);
INSERT INTO seasons (season_id, season_name, start_time, end_time) VALUES
 ('s1', 'First season', '2020/01/01 00:00:00', '2099/12/31 23:59:59');
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('piebaker_stand', 'Pie stand', 'Bake pies for the team.', 'team_challenges', 1, 0, 0, 2, 2, 0, -1, -1, 0, 0, 0, 0, 'land');
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (17011, 'piebaker_stand', 'NULL', 0, 0, 0, 'built', 'last', NULL);
-- The team challenge challenge_pearl: a pearl diver (its first task: the game event tower_type,<kind>; the kind names
-- its art folder ui/tower_type/pearl/) that plays grotto 30; its grotto stand (an id holding tower_) is placed in town
INSERT INTO quests (quest_id, parent, skipcost, dsi, name, description, visible, priority, quest_icon, quest_announcer,
  quest_outro_announcer, user_end_time, delta_end_time, finished_description, special_description, special_gold_cost, subtitle,
  restoretime, quest_complete_text) VALUES
 ('challenge_pearl', NULL, 0, 0, 'Pearl diver', 'Dive for pearls with your team.', 1, 5, 'shed', 'carson',
  'carson', '2099/12/31 23:59:59', 0, 'The pearls are found!', '', '', 'Team challenge', 0, 'Well done!');
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, icon_image, required_quantity,
  front_description, back_description, skip_cost, link_to_market, display_order, version) VALUES
 ('challenge_pearl_t1', 'challenge_pearl', 'game_event', 17500, 'shed', 1000, 'Find pearls', 'Open oysters in the grotto.', 0, 0, 1, 1);
INSERT INTO game_event_tasks (game_event_task_id, game_event, version) VALUES (17500, 'tower_type,pearl', 1);
INSERT INTO challenges (challenge_id, productid, poke_title, poke_message, invite_received_title, invite_received_message,
  invite_accept_title, invite_accept_message, challenge_start_title, challenge_start_message, challenge_active_title,
  challenge_active_message, challenge_complete_title, challenge_complete_message, season, points, is_team_challenge, type,
  player_multiplier, payload) VALUES
 ('challenge_pearl', NULL, 'Poke', '# poked you', 'Team invite', '& invited # to the team', 'Invite accepted', '# joined the team',
  'Pearl diver', 'Dive with your team', 'Pearl diver', 'Dive!', 'The pearls are found', 'Well done', 's1', 100, 1,
  'tower_pearl_grotto:land:6:6', '0:100:100:100:100', '');
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('tower_pearl_grotto', 'Pearl grotto', 'Dive for pearls with the team.', 'team_challenges', 1, 0, 0, 2, 2, 0, -1, -1, 0, 0, 0, 0, 'land');
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (17500, 'tower_pearl_grotto', 'NULL', 0, 0, 0, 'built', 'last', NULL);
-- The grotto's power-ups (a collectable <power>_collectable each, bought with gold)
INSERT INTO collectables (collectable_id, name, description, max_count, display_order, exchange_count, grade,
  adjusted_minute_cost, trade_unlock_level, trade_probability) VALUES
 ('reveal_one_collectable', 'Reveal one', 'Reveal a tile', 99, 0, 0, 0, 0, 0, 0),
 ('reveal_two_collectable', 'Reveal two', 'Reveal two pearls', 99, 0, 0, 0, 0, 0, 0),
 ('reveal_three_collectable', 'Reveal three', 'Reveal three tiles', 99, 0, 0, 0, 0, 0, 0),
 ('clear_row_collectable', 'Clear a row', 'Open a whole row', 99, 0, 0, 0, 0, 0, 0),
 ('two_moves_collectable', 'Two moves', 'Two more moves', 99, 0, 0, 0, 0, 0, 0);
INSERT INTO item_costs (item_cost_id, itemid, base_cost_type, base_cost_quantity, item_type) VALUES
 (17500, 'reveal_one_collectable', 'gold', 2, 'collectable'),
 (17501, 'reveal_two_collectable', 'gold', 3, 'collectable'),
 (17502, 'reveal_three_collectable', 'gold', 4, 'collectable'),
 (17503, 'clear_row_collectable', 'gold', 5, 'collectable'),
 (17504, 'two_moves_collectable', 'gold', 3, 'collectable');
-- What an empty shell gives now and then (one tap in five)
INSERT INTO feature_rewards (feature_reward_id, feature_type, reward_type, reward, quantity, probability, minLevel, imagename) VALUES
 (17500, 'tower_type_mini_game', 'resource', 'silver', 10, 0.8, 1, NULL),
 (17501, 'tower_type_mini_game', 'resource', 'gold', 1, 0.2, 1, NULL);
-- The reminders scheduled when the player leaves (delay in minutes)
INSERT INTO game_reminder_notifications (game_reminder_notification_id, notification_delay, notification_string) VALUES
 ('17001', 60, 'Your town misses you!'),
 ('17002', 120, 'The crops are waiting!');
-- The team challenge challenge_raid: a raid (its first task: the game event raid_fishing) whose boat (an asset id
-- holding raid_) is placed in town; a cast costs the energy bar (energy_collectable), a net or a cage to feed a kraken more
-- (cost strings id:count)
INSERT INTO quests (quest_id, parent, skipcost, dsi, name, description, visible, priority, quest_icon, quest_announcer,
  quest_outro_announcer, user_end_time, delta_end_time, finished_description, special_description, special_gold_cost, subtitle,
  restoretime, quest_complete_text) VALUES
 ('challenge_raid', NULL, 0, 0, 'Kraken raid', 'Fish and feed the krakens with your team.', 1, 5, 'shed', 'carson',
  'carson', '2099/12/31 23:59:59', 0, 'The krakens are fed!', '', '', 'Team challenge', 0, 'Well done!');
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, icon_image, required_quantity,
  front_description, back_description, skip_cost, link_to_market, display_order, version) VALUES
 ('challenge_raid_t1', 'challenge_raid', 'game_event', 17600, 'shed', 1000, 'Catch fish', 'Fish and feed krakens.', 0, 0, 1, 1);
INSERT INTO game_event_tasks (game_event_task_id, game_event, version) VALUES (17600, 'raid_fishing', 1);
INSERT INTO challenges (challenge_id, productid, poke_title, poke_message, invite_received_title, invite_received_message,
  invite_accept_title, invite_accept_message, challenge_start_title, challenge_start_message, challenge_active_title,
  challenge_active_message, challenge_complete_title, challenge_complete_message, season, points, is_team_challenge, type,
  player_multiplier, payload) VALUES
 ('challenge_raid', NULL, 'Poke', '# poked you', 'Team invite', '& invited # to the team', 'Invite accepted', '# joined the team',
  'Kraken raid', 'Fish with your team', 'Kraken raid', 'Fish!', 'The krakens are fed', 'Well done', 's1', 100, 1,
  'raid_boat:land:6:6', '0:100:100:100:100', '');
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('raid_boat', 'Raid boat', 'Fish with the team.', 'team_challenges', 1, 0, 0, 2, 2, 0, -1, -1, 0, 0, 0, 0, 'land');
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (17600, 'raid_boat', 'NULL', 0, 0, 0, 'built', 'last', NULL);
-- The raid's art folder (ui/raid/<theme>/), costs, clams a net or a cage brings (min-max), the kraken's face by feed
-- (percent: sad, neutral, happy), how often the krakens are fetched (s, open and closed) and waited for after their end,
-- krakens a player may have found at once, the margin (s) a new kraken must leave before the challenge ends
INSERT INTO game_params (game_param_id, value, unit, version) VALUES
 ('raid_theme', 'kraken', NULL, 1),
 ('raid_fishing_cost', 'energy_collectable:1', NULL, 1),
 ('raid_net_cost', 'energy_collectable:2', NULL, 1),
 ('raid_cage_cost', 'energy_collectable:5', NULL, 1),
 ('raid_failure_probability', '10', NULL, 1),
 ('raid_net_points_range', '5-10', NULL, 1),
 ('raid_cage_points_range', '20-30', NULL, 1),
 ('kraken_happiness_milestones', '30;70;100', NULL, 1),
 ('raid_diff_short_interval', '5', NULL, 1),
 ('raid_diff_long_interval', '30', NULL, 1),
 ('raid_diff_wait_interval', '60', NULL, 1),
 ('max_user_found_krakens', '3', NULL, 1),
 ('raid_kraken_generation_expiry_margin', '900', NULL, 1);
-- The raid's first looks (client quests, a series each, shown once a challenge): the fishing popup with a tip on its
-- first opening (closing the popup completes the quest), and a tip on the first kraken found (read, it completes the quest)
INSERT INTO quests (quest_id, parent, skipcost, dsi, name, description, visible, priority, quest_icon, quest_announcer,
  quest_outro_announcer, delta_end_time, finished_description, special_description, special_gold_cost, subtitle, restoretime,
  quest_complete_text) VALUES
 ('raid_fishing_gue_clientquest_1', NULL, 0, 0, 'Gone fishing', 'Cast the line, drag down to lower the hook and catch a fish!;popup_desc_next_button', 1, 6,
  'shed', 'carson', 'carson', 0, 'Keep fishing!', '', '', 'Kraken raid', 0, 'Well done!'),
 ('raid_fishing_gue2_clientquest_1', NULL, 0, 0, 'A kraken!', 'Tap its badge and feed it clams with your team.;popup_desc_next_button', 1, 6,
  'shed', 'carson', 'carson', 0, 'Feed it!', '', '', 'Kraken raid', 0, 'Well done!');
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, icon_image, required_quantity,
  front_description, back_description, skip_cost, link_to_market, display_order, version) VALUES
 ('raid_fishing_gue_clientquest_1_t1', 'raid_fishing_gue_clientquest_1', 'popup_desc', 17600, 'shed', 1, 'Read the tip', 'Read the tip.', 0, 0, 1, 1),
 ('raid_fishing_gue2_clientquest_1_t1', 'raid_fishing_gue2_clientquest_1', 'popup_desc', 17601, 'shed', 1, 'Read the tip', 'Read the tip.', 0, 0, 1, 1);
INSERT INTO popup_desc_tasks (popup_desc_task_id, popup_class, popup_args, widget_index, widget_activity, highlighted_widgets,
  pointed_widgets) VALUES
 (17600, 'com.draviria.animaltown.feature.Raid.RaidFishingPopup', 'gue', 'raid_fishing_popup', 'close', 'raid_start_fishing_button', ''),
 (17601, 'background', '', 'popup_desc_popup', 'close', '', '');
-- What a catch brings (raid_feature): points for the team, silver, or a kraken (imagename: its kraken id)
INSERT INTO feature_rewards (feature_reward_id, feature_type, reward_type, reward, quantity, probability, minLevel, imagename) VALUES
 (17600, 'raid_feature', 'challenge_points', 'challenge_points', 5, 0.3, 1, NULL),
 (17601, 'raid_feature', 'resource', 'silver', 20, 0.1, 1, NULL),
 (17602, 'raid_feature', 'challenge_points', 'challenge_points', 10, 0.6, 1, 'kraken1');
-- The kraken: an hour to feed it 30 clams; who fed it gets silver, the top feeder gold too
INSERT INTO krakens (kraken_id, age, appetite, max_users, reward_all, reward_top) VALUES
 ('kraken1', 60, 30, 4, 'silver:50', 'gold:2');
-- The raid's milestones (itemid raid_*): the points reached and what they pay
INSERT INTO item_rewards (item_reward_id, itemid, item_quantity, item_reward_name, reward_addition_factor,
  reward_multiplication_factor) VALUES
 (17600, 'raid_ms_1', 30, 'silver', 100, 1),
 (17601, 'raid_ms_2', 100, 'gold', 3, 1),
 (17602, 'raid_ms_3', 200, 'gold', 5, 1);
-- A visit's reward: the random visit's score board (a boost, an expansion helped) pays one of these on the
-- way home (RandomNeighbor.onReturn, drawn by weight; a machine id of their own, no slot machine), shown in its popup
INSERT INTO slot_payouts (slot_payout_id, slot_machine_id, type, reward, quantity, probablity) VALUES
 (17700, 17700, 'neighbor_task', 'silver', 30, 0.7),
 (17701, 17700, 'neighbor_task', 'gold', 2, 0.3);
INSERT INTO popup_definitions (popup_id, title, description, announcerImage) VALUES
 ('NEIGHBOR_TASK_REWARD_RESOURCE', 'Thanks for helping!', 'Your reward for the visit', 'Collect');
-- The gift a visitor finds in a neighbour's town (UserNeighborGift places one of each neighbor_gifts asset on a
-- chosen visit): harvested for a little silver, then it waits a day unseen (an automatic state) before it is there again
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('nbr_gift_basket', 'Gift basket', 'A neighbour left it for you.', 'neighbor_gifts', 1, 0, 0, 1, 1, 0, -1, 1, 0, 0, 0, 0, 'land');
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (17710, 'nbr_gift_basket', 'harvest', 0, 0, 0, 'ripe', 'last', 17711),
 (17711, 'nbr_gift_basket', 'auto', 0, 0, 86400, 'growing', 'regen', 17710);
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES
 (17710, 17710, 1, 'silver', 10, 1.0),
 (17711, 17710, 1, 'xp', 1, 1.0);
-- Settings -> MORE GAMES: two other games of the build's platform (ids below 100000, not the build's own 46),
-- listed by display order with their icons ui/more_games/<name, lower case, no spaces>.png; INSTALL opens the store
-- page of install_link (a package id)
INSERT INTO more_games (more_game_id, name, description, display_order, install_link) VALUES
 (18000, 'Turnip Tower', 'Stack turnips as high as the clouds.', 1, 'com.example.turniptower'),
 (18001, 'Puddle Post', 'Deliver letters across a rainy town.', 2, 'com.example.puddlepost');

-- ===== Sinks and the hot balloon (ids 18200-18399)
-- A sink (SinkActor: its category's id ends in sinkers), sold in the market's Wishes: the wishing stone. Its tend
-- state (Config.DEFAULT_SINK_ACTIVITY) is the sink state: a tap asks for the stone's cost (ExploreSinkerPopUp; with no
-- sink quest task the cost is the asset's own, here 400 silver), paid a helper tends it (20 s), then the wish is granted
-- (2 gold, collected) and the stone waits for the next
INSERT INTO asset_categories (asset_category_id, name, description, display_order, resource_id, sped_resource_id) VALUES
 ('item_sinkers', 'Wishes', 'Wishes', 12, 'silver', 'cheer');
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('wishing_stone', 'Wishing stone', 'Pay it silver and a wish comes true.', 'item_sinkers', 1, 0, 0, 2, 2, 0, -1, 1, 0, 0, 0, 0, 'land');
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity) VALUES
 (18201, 'wishing_stone', 'silver', 400);
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (18201, 'wishing_stone', 'tend', 0, 0, 20, 'idle', 'first', 18202),
 (18202, 'wishing_stone', 'harvest', 0, 0, 0, 'granted', 'last', 18201);
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES
 (18202, 18202, 1, 'gold', 2, 1.0);
-- The hot balloon (HotBalloonActor: an id starting hotballoon; a sink not of the sinkers' category), sold in the
-- market's Balloons: idle (18211; while idle it sets off by itself to the state named start) -> flying (18212, its tend,
-- the sink state: a helper sends it up, 30 s up and back; a trip costs a sword, HotBalloonActor's fixed cost) -> landed
-- (18213, the last state, 5 s, auto: pays one of its rewards, drawn by probability) -> idle. Its quests: placing it
-- completes hot_balloon_place_quest, whose follower hot_balloon_start_quest starts the placed balloon (its sink task:
-- the trip's cost, and 20 silver when it lands)
INSERT INTO asset_categories (asset_category_id, name, description, display_order, resource_id, sped_resource_id) VALUES
 ('balloons', 'Balloons', 'Balloons', 13, 'silver', 'cheer');
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('hotballoon', 'Hot balloon', 'It flies off by itself and brings something back.', 'balloons', 1, 0, 0, 2, 2, 0, -1, 1, 0, 0, 0, 0, 'land');
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity) VALUES
 (18211, 'hotballoon', 'silver', 300);
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (18211, 'hotballoon', 'start', 0, 0, 0, 'idle', 'first', 18212),
 (18212, 'hotballoon', 'tend', 0, 0, 30, 'flying', 'start', 18213),
 (18213, 'hotballoon', 'auto', 0, 0, 5, 'landed', 'last', 18211);
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES
 (18211, 18213, 1, 'silver', 50, 0.5),
 (18212, 18213, 1, 'gold', 2, 0.3),
 (18213, 18213, 1, 'axe', 3, 0.2);
-- the balloon's picture in flight (balloons/anim_hotballoon_tend.txt): the part of it that rises and comes back
INSERT INTO sprite_animations (sprite_animation_id, type, target, name, activity, fps, xpos, ypos, continuous, level_dependent, ui_level) VALUES
 (18211, 'asset', 'hotballoon', 'hotballoon', 'tend', 10, 0, 0, 0, 0, 0);
INSERT INTO quests (quest_id, parent, skipcost, dsi, name, description, visible, priority, quest_icon, quest_announcer,
  quest_outro_announcer, delta_end_time, finished_description, special_description, special_gold_cost, subtitle, restoretime,
  quest_complete_text) VALUES
 ('hot_balloon_place_quest', NULL, 0, 0, 'A hot balloon', 'Buy a hot balloon in the market and place it.', 1, 7, 'shed', 'carson',
  'carson', 0, 'The balloon is ready!', '', '', 'Hot balloon', 0, 'Well done!'),
 ('hot_balloon_start_quest', NULL, 0, 0, 'Balloon trip', 'The balloon flies off when a helper is free. Wait for it to land.', 1, 7,
  'shed', 'carson', 'carson', 0, 'The balloon is back!', '', '', 'Hot balloon', 0, 'Well done!');
INSERT INTO quest_dependencies (quest_dependency_id, quest_id, dependson_quest_id) VALUES
 (18211, 'hot_balloon_place_quest', NULL),
 (18212, 'hot_balloon_start_quest', 'hot_balloon_place_quest');
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, icon_image, required_quantity,
  front_description, back_description, skip_cost, link_to_market, display_order, version) VALUES
 ('hot_balloon_place_quest_t1', 'hot_balloon_place_quest', 'asset_state', 18211, 'shed', 1, 'Place a hot balloon', 'Buy a hot balloon and place it.', 5, 1, 1, 1),
 ('hot_balloon_start_quest_t1', 'hot_balloon_start_quest', 'sink_activity', 18211, 'shed', 1, 'A balloon trip', 'Wait for the balloon to come back.', 5, 0, 1, 1);
INSERT INTO asset_state_tasks (asset_state_task_id, asset_state_id, count_all) VALUES (18211, 18211, 0);
INSERT INTO sink_activity_tasks (sink_activity_task_id, asset_id, sink_state, cost, rewards, reward_state) VALUES
 (18211, 'hotballoon', 'flying', 'axe:1@1', 'silver:20', 'landed');

-- Ruins (ids 18500-18599). A ruin in the new player's town (the server stand-in places it): a ruins
-- asset is a RuinAnimationActor, whose first state, broken, keeps it shut: a tap shows RuinsWaitingPopUp (its name,
-- market picture and the waiting text; a tap never starts its restoration, a construct); past broken it is an animated
-- building (built). Edit mode moves it (picked up, a state's activity is read: broken needs one).
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('ruined_chapel', 'Old chapel', 'A chapel in ruins, waiting to be restored.', 'ruins', 1, 0, 0, 1, 1, 0, -1, -1, 0, 0, 0, 0, 'land');
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (18501, 'ruined_chapel', 'construct', 0, 0, 30, 'broken', 'first', 18502),
 (18502, 'ruined_chapel', 'NULL', 0, 0, 0, 'built', 'last', NULL);

-- ===== The resource generator (ids 18400-18499)
-- A resource generator (an id starting sw_resource_generator: a ResourceGeneratorActor), the market's Generators,
-- 120 silver: built (18401) -> idle (18402, tap: its contract popup, a tile per level) -> contract 30 s (18403, paid in
-- planks per contract level) -> coins ready (18404, collected per contract level) -> idle. Level 2's contract comes
-- with the upgrade (18405: 100 silver, 30 s, back to idle one level up), as the mill's does.
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('sw_resource_generator_exchange', 'Plank exchange', 'Trades planks for coins.', 'generators', 1, 1, 1, 2, 2, 1, -1, 2, 0, 0, 0, 0, 'land');
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity) VALUES
 (18401, 'sw_resource_generator_exchange', 'silver', 120);
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (18401, 'sw_resource_generator_exchange', 'auto', 0, 0, 10, 'construct', 'first', 18402),
 (18402, 'sw_resource_generator_exchange', 'NULL', 0, 0, 0, 'built', 'last', 18403),
 (18403, 'sw_resource_generator_exchange', 'zcontract', 0, 0, 30, 'contract', 'contract', 18404),
 (18404, 'sw_resource_generator_exchange', 'postcontract', 0, 0, 0, 'ready', 'ready', 18402),
 (18405, 'sw_resource_generator_exchange', 'upgrade', 0, 0, 30, 'upgrading', 'upgrade', 18402);
INSERT INTO asset_properties (asset_property_id, asset_id, level, name, value) VALUES
 (18401, 'sw_resource_generator_exchange', 1, 'min_game_level', '1'),
 (18402, 'sw_resource_generator_exchange', 2, 'min_game_level', '1');
INSERT INTO asset_state_collectables (asset_state_collectable_id, asset_state_id, level, collectable_id, quantity) VALUES
 (18401, 18403, 1, 'woodcollectable', 3),
 (18402, 18403, 2, 'woodcollectable', 5);
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, resource_id, quantity, probability) VALUES
 (18401, 18404, 1, 'silver', 50, 1.0),
 (18402, 18404, 2, 'gold', 2, 1.0);
INSERT INTO asset_state_costs (asset_state_cost_id, asset_state_id, level, resource_id, quantity) VALUES
 (18401, 18405, 1, 'silver', 100);

-- ===== The river boat (ids 18100-18199)
-- A river boat to explore, in the market's Expeditions beside the mine (ExplorationActor opens BoatExplorationPopup
-- for an id holding exploration_boat): idle (18101, search a spot: the find is kept; the trip 10 s) -> ready (18102,
-- collect the find's reward) -> idle. A search costs exploration_task_cost (1 sword) and turns up a buried chest, as
-- the mine's digs do.
INSERT INTO assets (asset_id, name, description, asset_category_id, min_level, max_instances, max_allowed, num_tiles_x, num_tiles_y,
  can_flip, expiry_time, display_order, is_premium, max_regenerate_count, flags, sale_discount, tile_type) VALUES
 ('exploration_boat', 'River boat', 'Search the river.', 'explorationassets', 1, 0, 0, 2, 2, 0, -1, 2, 0, 0, 0, 0, 'land');
INSERT INTO asset_states (asset_state_id, asset_id, activity_id, width, height, activity_duration, state, name, next_id) VALUES
 (18101, 'exploration_boat', 'explore', 0, 0, 10, 'idle', 'first', 18102),
 (18102, 'exploration_boat', 'harvest', 0, 0, 0, 'ready1', 'last', 18101);
INSERT INTO asset_costs (asset_cost_id, asset_id, resource_id, quantity) VALUES
 (18101, 'exploration_boat', 'silver', 300);

-- ===== The resource packs' upsell offer (ids 18650-18749)
-- ResourceUpsellPopUp: the first buy of a resource pack (a resource tab's tile, the not-enough popup's best seller or
-- best value, the one-time offer) shows the offer (the pack's picture: resources_shop2's plan-<plan_id>); another buy
-- within resource_upsell_reset_timer (3 days) goes straight to the store. A pack's deal is the plan backed by it: its own
-- item is what it adds, its cost what it asks more (the deal buys both).
INSERT INTO game_params (game_param_id, value, unit, version) VALUES
 ('resource_upsell_probability', '1', NULL, 1);
INSERT INTO plans (plan_id, name, description, cost, cost_gold, product_identification_number, backed_plan, display_order, version,
  probability) VALUES
 (18650, 'silver_deal', 'Silver deal', 0.99, 0, 'silver_deal_1', 2, 1, 1, 1),
 (18651, 'gold_deal', 'Gold deal', 0.99, 0, 'gold_deal_1', 8, 1, 1, 1),
 (18652, 'gold_deal', 'Gold deal', 0.99, 0, 'gold_deal_2', 9, 2, 1, 1),
 (18653, 'cheer_deal', 'Spirit deal', 0.99, 0, 'cheer_deal_1', 14, 1, 1, 1),
 (18654, 'axe_deal', 'Sword deal', 0.99, 0, 'axe_deal_1', 20, 1, 1, 1),
 (18655, 'energy_deal', 'Energy deal', 0.99, 0, 'energy_deal_1', 33, 1, 1, 1);
INSERT INTO plan_items (plan_item_id, plan_id, item_type, item_id, quantity, version) VALUES
 (18650, 18650, 'resource', 'silver', 1000, 1),
 (18651, 18651, 'resource', 'gold', 25, 1),
 (18652, 18652, 'resource', 'gold', 100, 1),
 (18653, 18653, 'resource', 'cheer', 20, 1),
 (18654, 18654, 'resource', 'axe', 20, 1),
 (18655, 18655, 'resource', 'energy', 30, 1);

-- ===== The rate popup's low ratings (a game_params row is keyed by its name, so no id of 18600-18649)
-- RateAppPopupInternal's OK sends a rating under rate_app_internal_thresold_rating (1 or 2 stars) to the feedback
-- popup (RatingFeedbackPopup), and one at it or over (3 to 5) to the store
INSERT INTO game_params (game_param_id, value, unit, version) VALUES
 ('rate_app_internal_thresold_rating', '3', NULL, 1);

-- ===== end of the sections
