/*
 * Robolectric tests of the ORM on a database named "orm". Two entities, Band and Gig, are linked
 * by Gig.band_id. The tests cover round trips of several column types, lifecycle callbacks, lazy
 * and list relations, ordered cursors, adding columns to an existing table, and ISO 8601 parsing.
 * setUp builds the manager and registers the ISO8601Date serializer before any repository is used.
 */
package co.selrania.android.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import co.selrania.android.collections.collections.observable.CursorCollection;
import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.ManyToOne;
import co.selrania.android.orm.annotation.OneToMany;
import co.selrania.android.orm.annotation.PostLoad;
import co.selrania.android.orm.annotation.PrePersist;
import co.selrania.android.orm.annotation.PreUpdate;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseDatabaseManager;
import co.selrania.android.orm.base.BaseEntity;
import co.selrania.android.orm.base.BaseRepository;
import co.selrania.android.orm.base.DatabaseCollectionManager;
import co.selrania.android.orm.base.LazyEntity;
import co.selrania.android.orm.type.ISO8601Date;
import co.selrania.android.orm.type.ImageSet;
import co.selrania.android.orm.util.Order;
import co.selrania.android.orm.util.OrderBy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrmTest {

    @Entity(repositoryClass = BaseRepository.class)
    public static class Band implements BaseEntity {
        /**
         * The key is generated, so the first band inserted gets id 1.
         */
        @PrimaryKey(generate = true) @Column public int id;
        @Column public String name;
        @Column public Boolean headliner;
        @Column public long fans;
        @Column public double rating;
        @Column public ImageSet photo;
        @Column public ISO8601Date founded;
        /**
         * Private yet stored. onPersist and onUpdate write it before saving, and onLoad copies it
         * into the uncolumned loaded field, so a test can see which callback ran last.
         */
        @Column private String state;
        /**
         * Filled on load with the gigs whose band_id equals this band's id.
         */
        @OneToMany(mappedBy = "band_id") public List<Gig> gigs;
        public String loaded;

        @PrePersist public void onPersist() { state = "persisted"; }
        @PreUpdate public void onUpdate() { state = "updated"; }
        @PostLoad public void onLoad() { loaded = state; }
        @Override public String getId() { return String.valueOf(id); }
    }

    @Entity(repositoryClass = BaseRepository.class)
    public static class Gig implements BaseEntity {
        @PrimaryKey @Column public String code;
        @Column public String band_id;
        @Column public int priority;
        /**
         * transient and lazy: get() loads the Band whose id equals band_id, or returns null when
         * none matches.
         */
        @ManyToOne(mappedBy = "band_id") public transient LazyEntity<Band> band;
        @Override public String getId() { return code; }
    }

    private BaseDatabaseManager mManager;

    @Before
    public void setUp() {
        mManager = DatabaseCollectionManager.getInstance().buildDatabaseManager(RuntimeEnvironment.getApplication(), "orm");
        // Registered on the manager so the ISO8601Date columns can be stored and read.
        mManager.addSerializableFieldType(new ISO8601Date.Serializer());
    }

    /**
     * Ties the gig to the band through its id as text; addOrReplace overwrites any row with the
     * same code.
     */
    private Gig gig(String code, Band band, int priority) {
        final Gig gig = new Gig();
        gig.code = code;
        gig.band_id = band.getId();
        gig.priority = priority;
        mManager.getRepository(Gig.class).addOrReplace(gig);
        return gig;
    }

    @Test
    public void storesLoadsUpdatesAndDeletes() {
        final BaseRepository<Band> bands = mManager.getRepository(Band.class);
        final Band band = new Band();
        band.name = "The Rows";
        // Above the int range, to check that long columns keep all 64 bits.
        band.fans = 5_000_000_000L;
        band.rating = 4.5;
        band.photo = new ImageSet();
        band.photo.put("320", "s.jpg");
        band.photo.put("1080", "l.jpg");
        band.founded = new ISO8601Date("1999-01-02T03:04:05+01:00");
        bands.addOrUpdate(band);
        // The generated key is written back into the object on insert.
        assertEquals(1, band.id);

        Band loaded = bands.findById("1");
        assertEquals("The Rows", loaded.name);
        assertNull(loaded.headliner);
        assertEquals(5_000_000_000L, loaded.fans);
        assertEquals(4.5, loaded.rating, 0);
        // getUrl picks by width: 100 gives the 320 image, 400 and 4000 give the 1080 one, and -1
        // also gives the largest.
        assertEquals("s.jpg", loaded.photo.getUrl(100));
        assertEquals("l.jpg", loaded.photo.getUrl(400));
        assertEquals("l.jpg", loaded.photo.getUrl(4000));
        assertEquals("l.jpg", loaded.photo.getUrl(-1));
        // The original offset survives the round trip instead of being converted to UTC.
        assertEquals("1999-01-02T03:04:05+01:00", loaded.founded.toString());
        // "persisted" comes from onPersist before the insert and is copied by onLoad after
        // reading.
        assertEquals("persisted", loaded.loaded);

        loaded.headliner = true;
        bands.addOrUpdate(loaded);
        loaded = bands.select("1");
        assertEquals(Boolean.TRUE, loaded.headliner);
        // The update ran onUpdate rather than onPersist, so the stored state is now "updated".
        assertEquals("updated", loaded.loaded);
        assertEquals(1, bands.findAll().size());
        bands.deleteById("1");
        assertNull(bands.findById("1"));
    }

    @Test
    public void loadsRelations() {
        final Band band = new Band();
        band.name = "Joins";
        mManager.getRepository(Band.class).addOrUpdate(band);
        gig("a", band, 2);
        gig("b", band, 1);
        final Gig orphan = new Gig();
        orphan.code = "c";
        // This orphan keeps a null band_id.
        mManager.getRepository(Gig.class).addOrUpdate(orphan);

        assertEquals("Joins", mManager.getRepository(Gig.class).findById("a").band.get().name);
        // The lazy relation yields null for a gig with no band.
        assertNull(mManager.getRepository(Gig.class).findById("c").band.get());
        // Only gigs a and b carry this band's id, so the list holds 2.
        assertEquals(2, mManager.getRepository(Band.class).findById(band.getId()).gigs.size());
    }

    @Test
    public void ordersCursorsAndKeepsSizeAfterClose() {
        final Band band = new Band();
        mManager.getRepository(Band.class).addOrUpdate(band);
        gig("a", band, 2);
        gig("b", band, 3);
        gig("c", band, 1);
        final BaseRepository<Gig> gigs = mManager.getRepository(Gig.class);

        // Finds this band's gigs ordered by priority descending: priorities a=2, b=3 and c=1 give
        // the order b, a, c.
        final CursorCollection<Gig> sorted = new CursorCollection<>(gigs, gigs.cursorFindBy(
                Collections.singletonMap("band_id", band.getId()), Arrays.asList(OrderBy.create("priority", Order.DESC))));
        assertEquals("b", sorted.get(0).code);
        assertEquals("c", sorted.getItem(2).code);
        sorted.close();
        // size stays 3 after close, so it is kept rather than read from the closed cursor.
        assertEquals(3, sorted.size());
    }

    @Test
    public void addsNewColumnsToAnOldTable() {
        // An old Gig table with only the code column, created before the repository first touches
        // it.
        mManager.getDatabase().execSQL("CREATE TABLE \"Gig\" (\"code\" TEXT PRIMARY KEY)");
        mManager.getDatabase().execSQL("INSERT INTO \"Gig\" VALUES ('old')");
        final Band band = new Band();
        mManager.getRepository(Band.class).addOrUpdate(band);
        gig("new", band, 7);

        // Descending by code puts "old" first and "new" second.
        final List<Gig> all = mManager.getRepository(Gig.class).query(null, null, "\"code\" DESC");
        assertEquals(7, all.get(1).priority);
        // The old row reads 0 for the int column added to its table.
        assertEquals(0, all.get(0).priority);
    }

    @Test
    public void parsesIso8601Offsets() throws ParseException {
        Calendar cal = ISO8601Date.ISO8601.toCalendar("2024-07-05T21:30:00+02:00");
        // 21:30 at +02:00 is 19:30 UTC, the same instant the next two strings give.
        assertEquals(1720207800000L, cal.getTimeInMillis());
        assertEquals(2 * 3600000, cal.getTimeZone().getRawOffset());
        // The calendar keeps the parsed zone, so the hour reads 21 locally, not 19.
        assertEquals(21, cal.get(Calendar.HOUR_OF_DAY));

        cal = ISO8601Date.ISO8601.toCalendar("2024-07-05T19:30:00.25Z");
        // The fraction .25 adds 250 ms to that instant.
        assertEquals(1720207800250L, cal.getTimeInMillis());
        assertEquals(0, cal.getTimeZone().getRawOffset());

        cal = ISO8601Date.ISO8601.toCalendar("2024-07-06T01:00:00+0530");
        // An offset without a colon also parses: 01:00 at +05:30 is 19:30 UTC on the day before,
        // and 19,800,000 ms is 5.5 hours.
        assertEquals(1720207800000L, cal.getTimeInMillis());
        assertEquals(19800000, cal.getTimeZone().getRawOffset());

        // A string not in ISO 8601 form must throw ParseException.
        try {
            ISO8601Date.ISO8601.toCalendar("05/07/2024 21:30");
            fail();
        } catch (ParseException expected) {
        }
    }
}
