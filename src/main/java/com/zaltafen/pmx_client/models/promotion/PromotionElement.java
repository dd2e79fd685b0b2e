/*
 * Promotion element row whose text fields for action, type and view target are parsed into enums,
 * with NOT_AVAILABLE as the fallback. It also finds the cover that carries it and builds app-store
 * targets.
 */
package com.zaltafen.pmx_client.models.promotion;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zaltafen.pmx_client.database.DatabaseAdapter;
import com.zaltafen.pmx_client.enums.promotion.PromotionAction;
import com.zaltafen.pmx_client.enums.promotion.PromotionType;
import com.zaltafen.pmx_client.enums.promotion.PromotionViewTarget;
import com.zaltafen.pmx_client.exceptions.CoverNotFoundException;
import com.zaltafen.pmx_client.models.AbstractDataObject;
import com.zaltafen.pmx_client.models.profile.Cover;

import java.util.List;
import java.util.Locale;

@DatabaseTable(tableName = "promotion_elements")
public class PromotionElement
	extends AbstractDataObject
{
	private static final String APPSTORE_DETAILS_URL = "market://details?id=";

	@DatabaseField
	public String mTitle;

	@DatabaseField
	public String mTarget;

	@DatabaseField
	public boolean mIsExternal;

	@DatabaseField
	public String mTrackingUrl;

	@DatabaseField
	public String mAction;

	@DatabaseField
	public String mType;

	public PromotionAction getAction()
	{
		return toEnum(PromotionAction.class, mAction, PromotionAction.NOT_AVAILABLE);
	}

	public PromotionType getType()
	{
		return toEnum(PromotionType.class, mType, PromotionType.NOT_AVAILABLE);
	}

	public Cover getDestinationCover()
		throws CoverNotFoundException
	{
		// A cover holds the link to its promotion element, so the lookup runs from the cover side
		// using this id, and the first match is used.
		final List<Cover> covers = DatabaseAdapter.getInstance().getCoversDao().queryForEq(Cover.COLUMN_PROMOTION_ELEMENT_ID, mId);
		if(covers.isEmpty())
			throw new CoverNotFoundException("No cover carries the promotion element " + mId);
		return covers.get(0);
	}

	public static String getGoToAppstoreTarget(final String packageName)
	{
		// The package name is appended unchanged to the fixed details prefix.
		return APPSTORE_DETAILS_URL + packageName;
	}

	public static PromotionViewTarget getGoToViewTarget(final String target)
	{
		return toEnum(PromotionViewTarget.class, target, PromotionViewTarget.NOT_AVAILABLE);
	}

	private static <E extends Enum<E>> E toEnum(final Class<E> enumClass, final String name, final E fallback)
	{
		try
		{
			// Example: "goto_edition" becomes GOTO_EDITION. Locale.US keeps the upper-casing
			// independent of the device language, whose rules could otherwise change letters such
			// as i.
			return Enum.valueOf(enumClass, name.toUpperCase(Locale.US));
		}
		catch(final IllegalArgumentException | NullPointerException e)
		{
			// An unknown name throws IllegalArgumentException and a null name throws
			// NullPointerException; both cases return the fallback.
			return fallback;
		}
	}
}
