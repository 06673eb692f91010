/*
 * Serializable bean describing one configuration profile payload by display name, type,
 * description, UUID, version, organization and identifier. ConfigurationProfileInfo extends it, so
 * a profile and each of its payloads share these fields.
 */
package com.torlelin.device.ios;

import java.io.Serializable;

public class ConfigurationProfilePayloadInfo implements Serializable {

  /**
   * Changing this value makes previously serialized instances fail to deserialize, including
   * ConfigurationProfileInfo instances, because this is their superclass.
   */
  private static final long serialVersionUID = -1838576667230762127L;

  private String payloadDisplayName;
  private String payloadType;
  private String payloadDescription;
  private String payloadUUID;
  /**
   * Boxed Integer, so an unset version stays null rather than 0, unlike the double duration in
   * ConfigurationProfileInfo.
   */
  private Integer payloadVersion;
  private String payloadOrganization;
  private String payloadIdentifier;

  /**
   * Leaves every field null.
   */
  public ConfigurationProfilePayloadInfo() {
  }

  public String getPayloadDisplayName() {
    return payloadDisplayName;
  }

  public String getPayloadType() {
    return payloadType;
  }

  public String getPayloadDescription() {
    return payloadDescription;
  }

  public String getPayloadUUID() {
    return payloadUUID;
  }

  public Integer getPayloadVersion() {
    return payloadVersion;
  }

  public String getPayloadOrganization() {
    return payloadOrganization;
  }

  public String getPayloadIdentifier() {
    return payloadIdentifier;
  }

  public void setPayloadDisplayName(String payloadDisplayName) {
    this.payloadDisplayName = payloadDisplayName;
  }

  public void setPayloadType(String payloadType) {
    this.payloadType = payloadType;
  }

  public void setPayloadDescription(String payloadDescription) {
    this.payloadDescription = payloadDescription;
  }

  public void setPayloadUUID(String payloadUUID) {
    this.payloadUUID = payloadUUID;
  }

  public void setPayloadVersion(Integer payloadVersion) {
    this.payloadVersion = payloadVersion;
  }

  public void setPayloadOrganization(String payloadOrganization) {
    this.payloadOrganization = payloadOrganization;
  }

  public void setPayloadIdentifier(String payloadIdentifier) {
    this.payloadIdentifier = payloadIdentifier;
  }
}
