/*
 * Represents one row of a part chooser list, which is a section header holding a text key, a part,
 * or a theme. Items are ordered by section number, then by their header item, then by type
 * (headers first, then parts, then themes), and finally by the natural order of the theme or part.
 * The header link is assigned after construction and is read by equals, hashCode and compareTo.
 * The photo path is resolved through Model.files() on first request and cached, and setPhoto can
 * replace it.
 */
package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.interfaces.Optionable;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.Photo;
import com.talrerel.osmose.core.model.objects.server.Theme;

import d.a.a.b.g.ObjectUtils;

import java.io.Serializable;

public class PartChooserItem implements Serializable, Comparable<PartChooserItem> {

  /**
   * The theme constructor always uses 0, so theme items share section 0.
   */
  private final long section;

  private final PartChooserItemType type;
  private final Photo rawPhoto;
  /**
   * Set after construction; because equality, hashing and ordering read it, set it before storing
   * the item in a hash-based or sorted collection.
   */
  private PartChooserItem sectionHeader;

  private String text;
  private Theme theme;
  private BasePart<?, ?> part;
  /**
   * Cached display path, null until photo() or setPhoto fills it.
   */
  private String mainPhoto;

  public PartChooserItem(
      final long section,
      final PartChooserItemType type,
      final Photo rawPhoto) {
    this.section = section;
    this.type = type;
    this.rawPhoto = rawPhoto;
  }

  public PartChooserItem(final long section, final String headerKey) {
    this(section, PartChooserItemType.HEADER, null);
    text = headerKey;
  }

  public PartChooserItem(
      final long section,
      final BasePart<?, ?> part) {
    // part.photo() is called before the part is stored, so a null part throws NullPointerException
    // here.
    this(section, PartChooserItemType.PART_ITEM, part.photo());
    this.part = part;
  }

  public PartChooserItem(final Theme theme) {
    this(0, PartChooserItemType.THEME_ITEM, theme.photo());
    this.theme = theme;
  }

  /**
   * Returns the part only when it implements Optionable; headers and themes always give null.
   */
  public Optionable asOptionable() {
    if (part != null && part instanceof Optionable) {
      return (Optionable) part;
    }
    return null;
  }

  @Override
  public boolean equals(final Object obj) {
    // An exact class match is required, so an instance of a subclass is never equal to a
    // PartChooserItem.
    if (obj == null || obj.getClass() != PartChooserItem.class) {
      return false;
    }

    final PartChooserItem other = (PartChooserItem) obj;
    if (!type.equals(other.type)) {
      return false;
    }

    if (section != other.section) {
      return false;
    }

    if (!ObjectUtils.areEqual(sectionHeader, other.sectionHeader)) {
      return false;
    }

    if (!ObjectUtils.areEqual(text, other.text)) {
      return false;
    }

    if (!ObjectUtils.areEqual(part, other.part)) {
      return false;
    }

    if (!ObjectUtils.areEqual(theme, other.theme)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int hash = 0;
    // Mixes the same six fields that equals compares, so equal items get equal hashes.
    hash = ObjectUtils.hash(hash, type);
    hash = ObjectUtils.hash(hash, sectionHeader);
    hash = ObjectUtils.hash(hash, section);
    hash = ObjectUtils.hash(hash, part);
    hash = ObjectUtils.hash(hash, theme);
    hash = ObjectUtils.hash(hash, text);
    return hash;
  }

  /**
   * The overall part of the part chooser item in case of {@link PartChooserItemType#PART_ITEM}
   * type.
   */
  public BasePart<?, ?> part() {
    return part;
  }

  /** The path to the part photo to display on the part chooser cell; otherwise {@code null}. */
  public String photo() {
    // With no raw photo the cache stays null and the check repeats on each call.
    if (mainPhoto == null) {
      mainPhoto = rawPhoto != null ? Model.files().filePathOrUrl(rawPhoto.asDocument()) : null;
    }
    return mainPhoto;
  }

  /** The parent item of the part chooser item. */
  public PartChooserItem sectionHeader() {
    return sectionHeader;
  }

  /** The section number of the part chooser item. */
  public long sectionNumber() {
    return section;
  }

  /** Associate the overall photo for the part chooser item. */
  public void setPhoto(final Photo photo) {
    // Replaces the cached path; passing null clears it, so the next photo() call falls back to the
    // raw photo's path.
    mainPhoto = photo != null ? Model.files().filePathOrUrl(photo.asDocument()) : null;
  }

  /** Associate the overall parent item of the part chooser item. */
  public void setSectionHeader(final PartChooserItem header) {
    sectionHeader = header;
  }

  /** The text of the item, if the type is {@link PartChooserItemType#HEADER}. */
  public String text() {
    return text;
  }

  /** The overall theme of the part chooser item in case of {@link PartChooserItemType#THEME_ITEM} type. */
  public Theme theme() {
    return theme;
  }

  @Override
  public String toString() {
    final StringBuilder strBuilder = new StringBuilder(type.name());
    // Headers match no case, so they print only their type name, e.g. "HEADER", without their
    // text.
    switch (type) {
      case THEME_ITEM:
        {
          strBuilder.append(theme);
          break;
        }
      case PART_ITEM:
        {
          strBuilder.append(part);
          break;
        }
    }
    return strBuilder.toString();
  }

  /** The overall type of the part chooser element. */
  public PartChooserItemType type() {
    return type;
  }

  @Override
  public int compareTo(final PartChooserItem another) {
    // Example: any item in section 1 sorts before any item in section 2, whatever its type.
    if (section != another.section) {
      return Long.compare(section, another.section);
    }

    final int compare = ObjectUtils.compare(sectionHeader, another.sectionHeader);
    if (compare != 0) {
      return compare;
    }

    // Ranks differing types HEADER < PART_ITEM < THEME_ITEM: a header against anything gives -1, a
    // part gives -1 against a theme and 1 against a header, and a theme gives 1.
    if (!type.equals(another.type)) {
      switch (type) {
        case HEADER:
          {
            return -1;
          }
        case PART_ITEM:
          {
            if (another.type == PartChooserItemType.THEME_ITEM) {
              return -1;
            } else {
              return 1;
            }
          }
        default:
          {
            return 1;
          }
      }
    }

    // Items of the same type defer to the theme or part ordering; two headers compare as 0 because
    // their text is not compared.
    switch (type) {
      case THEME_ITEM:
        {
          return theme().compareTo(another.theme());
        }
      case PART_ITEM:
        {
          return part().compareTo(another.part());
        }
      default:
        {
          return 0;
        }
    }
  }

  /**
   * compareTo ranks these types with explicit cases rather than by their declaration order.
   */
  public enum PartChooserItemType {
    HEADER,
    PART_ITEM,
    THEME_ITEM
  }
}
