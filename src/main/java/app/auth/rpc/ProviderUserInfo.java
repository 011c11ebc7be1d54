/*
 * Carries one identity provider's profile for a user as seven strings and writes them into a
 * SafeParcel under field ids 2 to 8, with id 1 reserved. ProviderUserInfoCreator is the CREATOR
 * that reads the object back, and the annotated constructor matches each id to a parameter. Within
 * this class, only rawUserInfo can change after construction, through setRawUserInfo.
 */
package app.auth.rpc;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * Profile information obtained from a single identity provider.
 */
@SafeParcelable.Class(creator = "ProviderUserInfoCreator")
@SafeParcelable.Reserved(1)
public final class ProviderUserInfo extends AbstractSafeParcelable {
  public static final Parcelable.Creator<ProviderUserInfo> CREATOR = new ProviderUserInfoCreator();

  @SafeParcelable.Field(id = 2, getter = "getFederatedId")
  private String federatedId;
  @SafeParcelable.Field(id = 3, getter = "getDisplayName")
  private String displayName;
  @SafeParcelable.Field(id = 4, getter = "getPhotoUrl")
  private String photoUrl;

  /**
   * The no-argument constructor leaves every field null.
   */
  public ProviderUserInfo() {
  }

  /**
   * Returns null for a null or empty photoUrl. Otherwise Uri.parse wraps the string as it is,
   * without checking that it forms a valid URL.
   */
  public final @Nullable Uri getPhotoUri() {
    if (!TextUtils.isEmpty(photoUrl)) {
      return Uri.parse(photoUrl);
    }
    return null;
  }
  /**
   * These fields take ids 5 to 8, continuing the numbering above. Each id must stay unique and
   * match the constructor's Param id for the same value.
   */
  @SafeParcelable.Field(id = 5, getter = "getProviderId") private String providerId;
  @SafeParcelable.Field(id = 6, getter = "getRawUserInfo") private String rawUserInfo;
  @SafeParcelable.Field(id = 7, getter = "getPhoneNumber") private String phoneNumber;
  @SafeParcelable.Field(id = 8, getter = "getEmail") private String email;

  @SafeParcelable.Constructor
  ProviderUserInfo(
      @SafeParcelable.Param(id = 2) String federatedId,
      @SafeParcelable.Param(id = 3) String displayName,
      @SafeParcelable.Param(id = 4) String photoUrl,
      @SafeParcelable.Param(id = 5) String providerId,
      @SafeParcelable.Param(id = 6) String rawUserInfo,
      @SafeParcelable.Param(id = 7) String phoneNumber,
      @SafeParcelable.Param(id = 8) String email) {
    this.federatedId = federatedId;
    this.displayName = displayName;
    this.photoUrl = photoUrl;
    this.providerId = providerId;
    this.rawUserInfo = rawUserInfo;
    this.phoneNumber = phoneNumber;
    this.email = email;
  }

  /**
   * Returns the raw user info from the provider, if any.
   */
  public final @Nullable String getRawUserInfo() {
    return rawUserInfo;
  }

  /**
   * Returns the federated id of the provider account.
   */
  public final String getFederatedId() {
    return federatedId;
  }

  public final @Nullable String getEmail() {
    return email;
  }

  public final @Nullable String getDisplayName() {
    return displayName;
  }

  public final String getPhoneNumber() {
    return phoneNumber;
  }

  public final String getProviderId() {
    return providerId;
  }

  /**
   * The only mutator. It replaces rawUserInfo after construction, and the new value is what field
   * 6 carries on the next writeToParcel.
   */
  public final void setRawUserInfo(String rawUserInfo) {
    this.rawUserInfo = rawUserInfo;
  }

  @Override
  public final void writeToParcel(@NonNull Parcel dest, int flags) {
    // beginObjectHeader reserves a length slot, and finishObjectHeader fills it in once all fields
    // are written. That length lets a reader stop at this object's end and skip fields it does not
    // know.
    int start = SafeParcelWriter.beginObjectHeader(dest);
    // Passing false writes nothing for a null string, so null fields are left out of the parcel
    // instead of being written as null markers.
    SafeParcelWriter.writeString(dest, 2, this.federatedId, false);
    SafeParcelWriter.writeString(dest, 3, this.displayName, false);
    SafeParcelWriter.writeString(dest, 4, this.photoUrl, false);
    SafeParcelWriter.writeString(dest, 5, this.providerId, false);
    SafeParcelWriter.writeString(dest, 6, this.rawUserInfo, false);
    SafeParcelWriter.writeString(dest, 7, this.phoneNumber, false);
    SafeParcelWriter.writeString(dest, 8, this.email, false);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }
}
