-- Revision 2 of the sample show (en_US): an exhibitor renamed and the show name completed.
INSERT INTO synced_revision VALUES (2, '2031-05-20 08:00:00');
UPDATE exhibitor SET name = 'Acme Tools Inc.' WHERE id = 1;
UPDATE edition_config SET value = 'Sample Trade Show 2031' WHERE name = 'show_name';
