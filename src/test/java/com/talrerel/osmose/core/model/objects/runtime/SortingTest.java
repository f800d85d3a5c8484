/*
 * Checks ItemSorting's comparison for each SortingOrder, its cached project sorting, and
 * PartChooserItem's equality, ordering and photo lookup. Sortable items are anonymous objects
 * built from plain values, so each order can be checked without loading data. The model and its
 * files directory are used, which is why the test runs under Robolectric.
 */
package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.enums.project.ProjectSorting;
import com.talrerel.osmose.core.model.objects.server.Document;
import com.talrerel.osmose.core.model.objects.server.Photo;
import com.talrerel.osmose.core.model.objects.server.Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SortingTest {

    /**
     * A null price string gives a null price, for orders that do not compare prices.
     */
    static ItemSorting.Sortable item(long position, String name, String family, String price) {
        return new ItemSorting.Sortable() {
            public long sortingPosition() { return position; }
            public String sortingName() { return name; }
            public String sortingFamily() { return family; }
            public BigDecimal sortingPrice() { return price == null ? null : new BigDecimal(price); }
        };
    }

    @Test
    public void compareByEachOrder() {
        // The names differ in case. NAME_ASC puts oak before Pine, which only a case-insensitive
        // comparison gives, and family order ties Wood with wood, then falls back to the names.
        ItemSorting.Sortable a = item(2, "oak", "Wood", "10"), b = item(1, "Pine", "wood", "9.5");
        assertTrue(ItemSorting.compare(a, b, SortingOrder.POSITION) > 0);
        assertTrue(ItemSorting.compare(a, b, SortingOrder.NAME_ASC) < 0);
        assertTrue(ItemSorting.compare(a, b, SortingOrder.NAME_DESC) > 0);
        assertTrue(ItemSorting.compare(a, b, SortingOrder.FAMILY_NAME_ASC) < 0);
        assertTrue(ItemSorting.compare(a, b, SortingOrder.FAMILY_NAME_DESC) > 0);
        // Family decides before name: A comes before B even though name b comes after a.
        assertTrue(ItemSorting.compare(item(0, "b", "A", null), item(0, "a", "B", null), SortingOrder.FAMILY_NAME_ASC) < 0);
        // 10 is greater than 9.5, so price order puts a after b.
        assertTrue(ItemSorting.compare(a, b, SortingOrder.PRICE_ASC) > 0);
        assertTrue(ItemSorting.compare(a, b, SortingOrder.PRICE_DESC) < 0);
        // Here NAME_ASC with PRICE_ASC gives the price result, and NAME_ASC with DEFAULT keeps the
        // name result; DEFAULT alone throws.
        assertTrue(ItemSorting.compare(a, b, SortingOrder.NAME_ASC, SortingOrder.PRICE_ASC) > 0);
        assertTrue(ItemSorting.compare(a, b, SortingOrder.NAME_ASC, SortingOrder.DEFAULT) < 0);
        assertThrows(IllegalArgumentException.class, () -> ItemSorting.compare(a, b, SortingOrder.DEFAULT));
    }

    @Test
    public void projectSortingCachedUntilInvalidated() {
        Model.instance().setProjectSorting(ProjectSorting.NAME);
        // Invalidating first drops any value cached by an earlier test. After that, a change in
        // the model is seen only after the next invalidation.
        ItemSorting.invalidateProjectSorting();
        assertEquals(ProjectSorting.NAME, ItemSorting.projectSorting());
        Model.instance().setProjectSorting(ProjectSorting.DATE);
        assertEquals(ProjectSorting.NAME, ItemSorting.projectSorting());
        ItemSorting.invalidateProjectSorting();
        assertEquals(ProjectSorting.DATE, ItemSorting.projectSorting());
    }

    @Test
    public void chooserItemsEqualityOrderAndPhoto() throws Exception {
        Theme oak = new Theme(1, "Oak", new Photo(new Document("theme", "http://localhost/photos/oak.jpg")));
        Theme pine = new Theme(2, "pine", null);
        PartChooserItem header = new PartChooserItem(0, "Woods");
        PartChooserItem oakItem = new PartChooserItem(oak), pineItem = new PartChooserItem(pine);

        // Items built from the same theme are equal and share a hash code; giving one a section
        // header makes them differ.
        assertEquals(oakItem, new PartChooserItem(oak));
        assertEquals(oakItem.hashCode(), new PartChooserItem(oak).hashCode());
        assertNotEquals(oakItem, pineItem);
        PartChooserItem inHeader = new PartChooserItem(oak);
        inHeader.setSectionHeader(header);
        assertNotEquals(oakItem, inHeader);

        // The header sorts first, Oak comes before pine, an item built with 1 and a name sorts
        // after pine, and the item under a header sorts after the one without.
        assertTrue(header.compareTo(oakItem) < 0);
        assertTrue(oakItem.compareTo(pineItem) < 0);
        assertTrue(new PartChooserItem(1, "Other").compareTo(pineItem) > 0);
        assertTrue(oakItem.compareTo(inHeader) < 0);

        // With no local file the photo is the remote URL, or null when the theme has none. Once a
        // file with the URL's file name exists in the model's files directory, a new item returns
        // that file's absolute path.
        assertEquals("http://localhost/photos/oak.jpg", oakItem.photo());
        assertNull(pineItem.photo());
        File local = new File(Model.files().directory, "oak.jpg");
        Files.write(local.toPath(), new byte[]{1});
        PartChooserItem downloaded = new PartChooserItem(oak);
        assertEquals(local.getAbsolutePath(), downloaded.photo());
    }
}
