-- assets/databases/theory_database.db (app.database.TheoryDatabase, version 10), built by
-- build/make-assets.sh. Made-up sample content: four topics and their questions; the first two are
-- free, as after BillingManager's relock (lock all, unlock two).
PRAGMA user_version = 10;

CREATE TABLE primary_categories (_id INTEGER PRIMARY KEY, topic_index INTEGER, name TEXT, image TEXT,
  is_locked INTEGER DEFAULT 0);
-- last_correct_attempts: 0 new, < 0 last answered wrong, > 0 right streak
CREATE TABLE questions (_id INTEGER PRIMARY KEY, accepted_id TEXT, image_name TEXT, question TEXT,
  explanation TEXT, primary_topic_index INTEGER, secondary_topic_index INTEGER DEFAULT -1,
  is_flagged INTEGER DEFAULT 0, flagged_time INTEGER DEFAULT 0, flagged_need_upload INTEGER DEFAULT 0,
  last_correct_attempts INTEGER DEFAULT 0);
CREATE TABLE answers (_id INTEGER PRIMARY KEY, accepted_id TEXT, image_name TEXT, answer TEXT,
  is_correct INTEGER DEFAULT 0);
CREATE TABLE questions_logs_v2 (_id INTEGER PRIMARY KEY, accepted_id TEXT, answered_correctly INTEGER,
  date INTEGER);
CREATE TABLE questions_logs (_id INTEGER PRIMARY KEY, accepted_id TEXT, answered_correctly INTEGER,
  answering_time INTEGER, is_primary INTEGER);
CREATE TABLE test_logs (_id INTEGER PRIMARY KEY, date INTEGER, duration INTEGER, is_mock INTEGER,
  result REAL, vehicle_index INTEGER, test_need_upload INTEGER DEFAULT 0);
CREATE TABLE mock_test_results (_id INTEGER PRIMARY KEY, date TEXT, time_spent INTEGER,
  percent_correct INTEGER, is_primary INTEGER);
CREATE TABLE owned_items (_id INTEGER PRIMARY KEY, name TEXT, unique_id TEXT, user_id TEXT,
  owned_item_need_upload INTEGER DEFAULT 0);

-- The practice list selects topics by _id and queries them by topic_index: the two are equal.
INSERT INTO primary_categories (_id, topic_index, name, image, is_locked) VALUES
  (1, 1, 'Alertness', 'ic_topic_alertness', 0),
  (2, 2, 'Safety margins', 'ic_topic_margins', 0),
  (3, 3, 'Road signs', 'ic_topic_signs', 1),
  (4, 4, 'Motorway rules', 'ic_topic_motorway', 1);

INSERT INTO questions (_id, accepted_id, image_name, question, explanation, primary_topic_index,
  is_flagged, flagged_time) VALUES
  (1, 'AL01', NULL, 'You are about to pull out of a side road. What should you do just before you move off?',
   'Traffic can come into view at any moment, so take one last look both ways before you move.', 1, 0, 0),
  (2, 'AL02', 'q_mirror', 'Mark TWO answers. What should you do before changing lanes?',
   'Mirrors show most of the road behind you; a look over your shoulder covers the blind spot they miss.', 1, 1, 700000000),
  (3, 'AL03', NULL, 'You feel sleepy on a long journey. What is the best thing to do?',
   'Only rest cures tiredness. Stop somewhere safe and take a break before you go on.', 1, 0, 0),
  (4, 'SM01', 'q_wet_road', 'How does a wet road change your overall stopping distance?',
   'Tyres grip less on a wet surface, so it can take about twice as far to stop.', 2, 0, 0),
  (5, 'SM02', NULL, 'What gap should you keep behind the vehicle in front on a dry road?',
   'A gap of at least two seconds gives you time to react if the vehicle in front brakes.', 2, 1, 700000500),
  (6, 'SM03', NULL, 'Mark TWO answers. When should you leave a bigger gap to the vehicle in front?',
   'Rain and ice both lengthen the distance you need to stop, so the gap must grow too.', 2, 0, 0),
  (7, 'RS01', 'q_sign_no_entry', 'What does this sign mean?',
   'A red circle with a white bar across it means no vehicles may enter.', 3, 1, 700000000),
  (8, 'RS02', NULL, 'What shape are most signs that give orders?',
   'Signs that give orders are mostly round; warning signs are mostly triangles.', 3, 0, 0),
  (9, 'RS03', NULL, 'What colour are direction signs on motorways?',
   'Motorway direction signs are blue; primary routes use green and tourist signs brown.', 3, 0, 0),
  (10, 'MW01', NULL, 'Which lane should you normally use on a motorway with three lanes?',
   'Keep to the left-hand lane unless you are overtaking, then move back when it is safe.', 4, 0, 0),
  (11, 'MW02', NULL, 'Where should you stop if your car breaks down on a motorway?',
   'Get off the running lanes: use the hard shoulder or an emergency area, well to the left.', 4, 0, 0),
  (12, 'MW03', NULL, 'Mark TWO answers. Who must not use a motorway?',
   'Motorways are for fast traffic only; people on foot and on horseback are not allowed.', 4, 0, 0),
  -- the case-study questions: the case-study screen shows its own text for each of them
  (13, 'CS01', NULL, 'A pedestrian is waiting at a zebra crossing ahead. What should you do?',
   'People waiting at a zebra crossing may step out, so slow down and be ready to stop.', 1, 0, 0),
  (14, 'CS02', NULL, 'The rain gets heavier as you drive through town. What should you do?',
   'In heavy rain you see less and stop later, so slow down and leave more room.', 2, 0, 0),
  (15, 'CS03', NULL, 'You pass a round sign with a red border and the number 20. What does it mean?',
   'A number in a red circle is the speed limit from that point: 20 mph here.', 3, 0, 0);

INSERT INTO answers (accepted_id, image_name, answer, is_correct) VALUES
  ('AL01', NULL, 'Look right, left and right again', 1),
  ('AL01', NULL, 'Sound the horn', 0),
  ('AL01', NULL, 'Switch on the hazard lights', 0),
  ('AL01', NULL, 'Rev the engine', 0),
  ('AL02', NULL, 'Check your mirrors', 1),
  ('AL02', NULL, 'Look over your shoulder', 1),
  ('AL02', NULL, 'Brake firmly', 0),
  ('AL02', NULL, 'Switch on the radio', 0),
  ('AL03', NULL, 'Stop somewhere safe and rest', 1),
  ('AL03', NULL, 'Open a window and keep going', 0),
  ('AL03', NULL, 'Drive faster to get home sooner', 0),
  ('AL03', NULL, 'Turn up the music', 0),
  ('SM01', NULL, 'It can double', 1),
  ('SM01', NULL, 'It halves', 0),
  ('SM01', NULL, 'It stays the same', 0),
  ('SM01', NULL, 'It only changes at night', 0),
  ('SM02', NULL, 'At least two seconds', 1),
  ('SM02', NULL, 'Half a second', 0),
  ('SM02', NULL, 'One car length at any speed', 0),
  ('SM02', NULL, 'No gap in slow traffic', 0),
  ('SM03', NULL, 'On an icy road', 1),
  ('SM03', NULL, 'In heavy rain', 1),
  ('SM03', NULL, 'On a dry, clear day', 0),
  ('SM03', NULL, 'On an empty road', 0),
  ('RS01', NULL, 'No entry for vehicles', 1),
  ('RS01', NULL, 'One-way street ahead', 0),
  ('RS01', NULL, 'Parking allowed', 0),
  ('RS01', NULL, 'Road works ahead', 0),
  ('RS02', NULL, 'Round', 1),
  ('RS02', NULL, 'Triangular', 0),
  ('RS02', NULL, 'Rectangular', 0),
  ('RS02', NULL, 'Diamond', 0),
  ('RS03', NULL, 'Blue', 1),
  ('RS03', NULL, 'Green', 0),
  ('RS03', NULL, 'Brown', 0),
  ('RS03', NULL, 'Yellow', 0),
  ('MW01', NULL, 'The left-hand lane', 1),
  ('MW01', NULL, 'The middle lane', 0),
  ('MW01', NULL, 'The right-hand lane', 0),
  ('MW01', NULL, 'Any lane you like', 0),
  ('MW02', NULL, 'On the hard shoulder or in an emergency area', 1),
  ('MW02', NULL, 'In the left-hand lane', 0),
  ('MW02', NULL, 'On the central reservation', 0),
  ('MW02', NULL, 'On a slip road', 0),
  ('MW03', NULL, 'Pedestrians', 1),
  ('MW03', NULL, 'Horse riders', 1),
  ('MW03', NULL, 'Coaches', 0),
  ('MW03', NULL, 'Vans', 0),
  ('CS01', NULL, 'Slow down and be ready to stop', 1),
  ('CS01', NULL, 'Speed up to pass first', 0),
  ('CS01', NULL, 'Flash your headlights', 0),
  ('CS01', NULL, 'Wave the pedestrian across', 0),
  ('CS02', NULL, 'Slow down and leave a bigger gap', 1),
  ('CS02', NULL, 'Keep close to the car in front', 0),
  ('CS02', NULL, 'Switch on the hazard lights', 0),
  ('CS02', NULL, 'Keep your speed the same', 0),
  ('CS03', NULL, 'Maximum speed 20 mph', 1),
  ('CS03', NULL, 'Minimum speed 20 mph', 0),
  ('CS03', NULL, 'Route number 20', 0),
  ('CS03', NULL, '20 metres to a junction', 0);
