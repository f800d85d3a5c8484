/*
 * Holds the sort order chosen for each kind of catalogue item and compares any two Sortable
 * objects under a given order. An instance is built by filling an ItemSortingTempData, optionally
 * reset with initAsEmpty, and passing it to the constructor, which copies every field into final
 * fields. The static compare methods ignore instance state: they pick an order, letting a
 * non-DEFAULT override win, then switch on it. Separately, a single ProjectSorting is fetched
 * lazily from Model and cached in a static field until invalidateProjectSorting clears it.
 */
package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.enums.project.ProjectSorting;

import d.a.a.b.g.ObjectUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public final class ItemSorting implements Serializable {

  /**
   * Static, so one cached value is shared by every caller; it stays until invalidateProjectSorting
   * sets it back to null.
   */
  private static ProjectSorting projectSorting;

  /**
   * Each field is the order for one kind of item and is fixed once the instance is built.
   */
  public final SortingOrder accessories;
  public final SortingOrder accessoryCategories;
  public final SortingOrder assemblyLocations;
  public final SortingOrder assemblyThemes;
  public final SortingOrder categories;
  public final SortingOrder dressingThemes;
  public final SortingOrder furnitures;
  public final SortingOrder furnitureVariants;
  public final SortingOrder serverCaptures;
  public final SortingOrder shades;
  public final SortingOrder shadeCategories;
  public final SortingOrder tags;
  public final SortingOrder videos;
  public final SortingOrder zones;

  /**
   * Passes no override, so sortingOrder alone decides the result.
   */
  public static int compare(
      Sortable o1, Sortable o2, SortingOrder sortingOrder) {
    return compareInternal(o1, o2, sortingOrder, null);
  }

  /**
   * Only clears the cache; the next projectSorting() call fetches a fresh value from Model.
   */
  public static void invalidateProjectSorting() {
    projectSorting = null;
  }

  public static ProjectSorting projectSorting() {
    // If Model returns null, the cache stays empty and Model is asked again on every call.
    if (projectSorting == null) {
      projectSorting = Model.instance().projectSorting();
    }
    return projectSorting;
  }

  /**
   * The override is used unless it is null or DEFAULT, in which case sortingOrder applies.
   */
  public static int compare(
      Sortable o1,
      Sortable o2,
      SortingOrder sortingOrder,
      SortingOrder overridingSortingOrder) {
    return compareInternal(o1, o2, sortingOrder, overridingSortingOrder);
  }

  /**
   * An order without a case, such as DEFAULT, throws IllegalArgumentException.
   */
  private static int compareInternal(
      Sortable obj1,
      Sortable obj2,
      SortingOrder defaultOrder,
      SortingOrder overriddenOrder) {

    // Example: default PRICE_ASC with override DEFAULT sorts by ascending price, while the same
    // default with override NAME_DESC sorts by descending name.
    if (overriddenOrder != null && !overriddenOrder.equals(SortingOrder.DEFAULT)) {
      defaultOrder = overriddenOrder;
    }
    // Switching on a null order throws NullPointerException, so a field left unset in the temp
    // data fails here once it is used.
    switch (defaultOrder) {
      case POSITION:
        return ObjectUtils.compare(obj1.sortingPosition(), obj2.sortingPosition());
      case NAME_ASC:
        return ObjectUtils.compareIgnoreCase(obj1.sortingName(), obj2.sortingName());
      case NAME_DESC:
        // Same fields as NAME_ASC, with the operands swapped.
        return ObjectUtils.compareIgnoreCase(obj2.sortingName(), obj1.sortingName());
      case PRICE_ASC:
        return ObjectUtils.compare(obj1.sortingPrice(), obj2.sortingPrice());
      case PRICE_DESC:
        // Same fields as PRICE_ASC, with the operands swapped.
        return ObjectUtils.compare(obj2.sortingPrice(), obj1.sortingPrice());
      case FAMILY_NAME_ASC:
        // Family decides first, and names only break ties: items in families "Chairs" and "Tables"
        // are ordered by family whatever their names, while two items in one family are ordered by
        // name.
        final int categoryCompare = ObjectUtils.compareIgnoreCase(obj1.sortingFamily(), obj2.sortingFamily());
        if (categoryCompare == 0) {
          return ObjectUtils.compareIgnoreCase(obj1.sortingName(), obj2.sortingName());
        }
        return categoryCompare;
      case FAMILY_NAME_DESC:
        // Both the family and the name operands are swapped, mirroring FAMILY_NAME_ASC.
        final int categoryCompareDesc = ObjectUtils.compareIgnoreCase(obj2.sortingFamily(), obj1.sortingFamily());
        if (categoryCompareDesc == 0) {
          return ObjectUtils.compareIgnoreCase(obj2.sortingName(), obj1.sortingName());
        }
        return categoryCompareDesc;
      default:
        throw new IllegalArgumentException("Unsupported sorting : " + defaultOrder);
    }
  }

  /**
   * Fields never assigned in tempData are copied as null; call initAsEmpty first to start from
   * NAME_ASC everywhere.
   */
  public ItemSorting(ItemSortingTempData tempData) {
    accessories = tempData.accessories;
    accessoryCategories = tempData.accessoryCategories;
    assemblyLocations = tempData.assemblyLocations;
    assemblyThemes = tempData.assemblyThemes;
    categories = tempData.categories;
    dressingThemes = tempData.dressingThemes;
    furnitures = tempData.furnitures;
    furnitureVariants = tempData.furnitureVariants;
    serverCaptures = tempData.serverCaptures;
    shades = tempData.shades;
    shadeCategories = tempData.shadeCategories;
    tags = tempData.tags;
    videos = tempData.videos;
    zones = tempData.zones;
  }

  /** Délégué de comparaison d'objets pour le tri. */
  public interface Sortable {
    /**
     * Used only by the POSITION order.
     */
    long sortingPosition();

    /** Le nom de l'objet comparé en vue d'un tri par ordre alphabétique. */
    String sortingName();

    /** Le nom de la famille de l'objet comparé en vue d'un tri par ordre alphabétique. */
    String sortingFamily();

    /** Le prix de l'objet comparé en vue d'un tri par ordre croissant ou décroissant. */
    BigDecimal sortingPrice();
  }

  /** Classe temporaire servant à la construction de {@link ItemSorting}. */
  public static final class ItemSortingTempData {
    /**
     * Mutable counterpart of the outer class's fields, meant to be filled and then handed to the
     * ItemSorting constructor.
     */
    public SortingOrder accessories;
    public SortingOrder accessoryCategories;
    public SortingOrder assemblyLocations;
    public SortingOrder assemblyThemes;
    public SortingOrder categories;
    public SortingOrder dressingThemes;
    public SortingOrder furnitures;
    public SortingOrder furnitureVariants;
    public SortingOrder serverCaptures;
    public SortingOrder shades;
    public SortingOrder shadeCategories;
    public SortingOrder tags;
    public SortingOrder videos;
    public SortingOrder zones;

    /**
     * Sets all fourteen fields to NAME_ASC, overwriting any values already assigned.
     */
    public final void initAsEmpty() {
      accessories = SortingOrder.NAME_ASC;
      accessoryCategories = SortingOrder.NAME_ASC;
      assemblyLocations = SortingOrder.NAME_ASC;
      assemblyThemes = SortingOrder.NAME_ASC;
      categories = SortingOrder.NAME_ASC;
      dressingThemes = SortingOrder.NAME_ASC;
      furnitures = SortingOrder.NAME_ASC;
      furnitureVariants = SortingOrder.NAME_ASC;
      serverCaptures = SortingOrder.NAME_ASC;
      shades = SortingOrder.NAME_ASC;
      shadeCategories = SortingOrder.NAME_ASC;
      tags = SortingOrder.NAME_ASC;
      videos = SortingOrder.NAME_ASC;
      zones = SortingOrder.NAME_ASC;
    }
  }
}
