-- assets/databases/hpt_database.db (progress.AccountInfo, version 5), built by build/make-assets.sh.
-- Made-up sample content: two CGI videos and two clips, one of each locked.
PRAGMA user_version = 5;

CREATE TABLE videos (_id INTEGER PRIMARY KEY, video_name TEXT, thumbnail_name TEXT,
  frames_per_second REAL, original_width INTEGER, original_height INTEGER, video_length REAL,
  user_score INTEGER DEFAULT 0, is_locked INTEGER DEFAULT 0);
-- obstacle_id is the video's _id; x and radius are fractions of the width, y of the height, time in s
CREATE TABLE red_circles (_id INTEGER PRIMARY KEY, obstacle_id INTEGER, center_x REAL, center_y REAL,
  inner_radius REAL, time REAL);

INSERT INTO videos (_id, video_name, thumbnail_name, frames_per_second, original_width, original_height,
  video_length, is_locked) VALUES
  (1, 'cgi1', 'thumb_cgi1', 25, 1280, 720, 60.0, 0),
  (2, 'cgi2', 'thumb_cgi2', 25, 1280, 720, 62.5, 1),
  (3, 'clip1', 'thumb_clip1', 30, 1280, 720, 58.0, 0),
  (4, 'clip2', 'thumb_clip2', 30, 1280, 720, 61.0, 1);

INSERT INTO red_circles (obstacle_id, center_x, center_y, inner_radius, time) VALUES
  (1, 0.45, 0.56, 0.07, 24.0), (1, 0.40, 0.55, 0.05, 21.0), (1, 0.52, 0.58, 0.10, 27.5),
  (2, 0.60, 0.50, 0.04, 33.0), (2, 0.58, 0.52, 0.06, 36.0), (2, 0.55, 0.55, 0.09, 39.0),
  (3, 0.30, 0.60, 0.05, 12.0), (3, 0.35, 0.60, 0.08, 16.5),
  (4, 0.70, 0.45, 0.05, 40.0), (4, 0.66, 0.48, 0.07, 43.0), (4, 0.62, 0.50, 0.09, 46.0);
