package com.zalnenex.server.comments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalnenex.blox.comments.Comment;
import com.zalnenex.blox.comments.CommentSet;
import com.zalnenex.blox.comments.CommentsHandler;
import com.zalnenex.server.TestServer;

/**
 * Comments on the cells of a collection and on a named set, kept in an H2 data source that is
 * made at the console of a started server: added through one collection object and read back
 * through another, after the comments tables were made on first use.
 */
public class CommentsTest {

    private static TestServer server;

    @BeforeClass
    public static void start() throws Exception {
        // The server is shared by the test classes. It is started here and stopped after the
        // class.
        server = TestServer.shared();
        server.start();
        String database = new File(server.getHome(), "comments").getAbsolutePath();
        try (TestServer.Telnet console = server.telnet("admin", "password")) {
            console.command("create data source CommentsDB H2 Database " + database + " UserName sa");
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static CommentsDatabase open() throws Exception {
        return open("CommentsDB");
    }

    private static CommentsDatabase open(String dataSourceName) throws Exception {
        CommentsDatabase db = new CommentsDatabase();
        db.setDataSourceName(dataSourceName);
        db.setUserName("sa");
        db.setPassword("");
        return db;
    }

    private static CommentCellAddress cell(String region, String product) throws Exception {
        CommentCellAddress cell = new CommentCellAddress();
        cell.setAddressElement("Region", region);
        cell.setAddressElement("Product", product);
        return cell;
    }

    @Test
    public void commentIsAddedAndReadBack() throws Exception {
        CommentsDatabase db = open();
        // CommentsDB is used by this test only, so its tables do not exist yet. The other tests
        // each make their own data source so they start without tables too.
        assertFalse(db.tablesExist());
        db.createTables();
        CommentsCollection sales = db.createCollection("Sales");
        sales.setDimensions(new String[] {"Region", "Product"});

        CommentElement comment = sales.createComment();
        comment.setAddress(cell("East", "Tea"));
        comment.setCommentText("Tea sold out in the East");
        comment.setField(CommentsCollection.AUTHOR_FIELD_NAME, "frank");
        sales.addComment(comment);

        CommentElement note = sales.createComment();
        note.setAddress(new CommentNamedSetAddress("Q3 review"));
        note.setCommentText("Check the figures");
        sales.addComment(note);

        // A second database object reads through the data source, not through the objects that
        // added the comments.
        CommentsCollection again = open().openCollection("Sales");
        CommentElement[] found = again.getComments(cell("East", "Tea"));
        assertEquals(1, found.length);
        assertEquals("Tea sold out in the East", found[0].getCommentText());
        assertEquals("frank", found[0].getAuthor());
        assertTrue(again.hasComments(cell("East", "Tea")));
        assertFalse(again.hasComments(cell("West", "Tea")));
        // A cell without comments gives an empty array, not null.
        assertEquals(0, again.getComments(cell("West", "Tea")).length);

        CommentElement[] notes = again.getComments(new CommentNamedSetAddress("Q3 review"));
        assertEquals(1, notes.length);
        assertEquals("Check the figures", notes[0].getCommentText());
        // The named set is listed by the name it was given in its address.
        assertEquals("Q3 review", again.getNamedCommentSets()[0]);
    }

    @Test
    public void refusedDimensionChangeKeepsTheDimensions() throws Exception {
        String database = new File(server.getHome(), "comments3").getAbsolutePath();
        try (TestServer.Telnet console = server.telnet("admin", "password")) {
            console.command("create data source CommentsDB3 H2 Database " + database + " UserName sa");
        }
        CommentsDatabase db = open("CommentsDB3");
        db.createTables();
        CommentsCollection stock = db.createCollection("Stock");
        stock.setDimensions(new String[] {"Region", "Product"});
        CommentElement comment = stock.createComment();
        comment.setAddress(cell("East", "Tea"));
        comment.setCommentText("Running low");
        stock.addComment(comment);

        try {
            // A collection that already holds comments must refuse a change of its dimensions.
            stock.setDimensions(new String[] {"Region"});
            fail("the dimensions of a collection with comments were changed");
        } catch (CommentsException e) {
        }
        // The refused change must leave the earlier dimensions in place.
        assertArrayEquals(new String[] {"Region", "Product"}, stock.getDimensions());
    }

    @Test
    public void commentUpdatedFromAnotherSetIsShownInTheSetThatSavedIt() throws Exception {
        String database = new File(server.getHome(), "comments2").getAbsolutePath();
        try (TestServer.Telnet console = server.telnet("admin", "password")) {
            console.command("create data source CommentsDB2 H2 Database " + database + " UserName sa");
        }
        CommentsHandler handler = new CommentsHandler(Locale.ENGLISH);
        handler.setName("Plans");
        handler.setDataSourceName("CommentsDB2");
        handler.setUserName("sa");
        handler.setPassword("");
        handler.setDimensions(new String[] {"Region", "Product"});
        handler.create();

        CommentSet mine = handler.getCommentSet(cell("North", "Milk"));
        Comment draft = new Comment();
        draft.setCommentText("First draft");
        mine.addComment(draft);

        // This comment comes from a second set for the same cell. Updating it through mine must
        // change what mine shows afterwards.
        Comment other = handler.getCommentSet(cell("North", "Milk")).getComments()[0];
        other.setCommentText("Final text");
        mine.updateComment(other);
        assertEquals("Final text", mine.getComments()[0].getCommentText());
    }
}
