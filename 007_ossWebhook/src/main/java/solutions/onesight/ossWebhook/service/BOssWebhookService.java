package solutions.onesight.ossWebhook.service;

import javax.baja.driver.BDriverContainer;
import javax.baja.license.LicenseException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BServiceContainer;

import solutions.onesight.ossWebhook.auth.BAuthCredsFolder;
import solutions.onesight.ossWebhook.endpoint.BEndpointFolder;
import solutions.onesight.ossWebhook.license.OssWebhookLicense;
import solutions.onesight.ossWebhook.log.OssModuleLog;

/* @formatter:off */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "authentication",
    type = "BAuthCredsFolder",
    defaultValue = "new BAuthCredsFolder()"
  ),
  @NiagaraProperty(
    name = "endpoints",
    type = "BEndpointFolder",
    defaultValue = "new BEndpointFolder()"
  ),
  @NiagaraProperty(
    name = "lastRequestTime",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 65,
    facets = @Facet(name = "BFacets.SHOW_SECONDS", value = "BBoolean.make(true)")
  ),
  @NiagaraProperty(
    name = "debugEnabled",
    type = "boolean",
    defaultValue = "false",
    flags = 65604
  )
})
/* @formatter:on */

public final class BOssWebhookService
    extends BAbstractService
{

  /*
   * This section is Niagara specific code required for the Baja runtime
   * to handle this class
   */
  /* ---------------------------------------------------------------
   * BEGIN AUTO GENERATED CODE - DO NOT EDIT WITHOUT REGENERATING!!!
   * --------------------------------------------------------------- */

  // properties
  /**
   * Slot for the <code>authentication</code> property.
   * @see solutions.onesight.ossWebhook.service.BOssWebhookService#getAuthentication
   * @see solutions.onesight.ossWebhook.service.BOssWebhookService#setAuthentication
   */
  @SuppressWarnings("unused")
  public static final Property authentication = newProperty(0, new BAuthCredsFolder(), null);

  /**
   * Get the <code>authentication</code> property.
   * @see solutions.onesight.ossWebhook.service.BOssWebhookService#authentication
   */
  public BAuthCredsFolder getAuthentication()
  {
    return(BAuthCredsFolder) (get(authentication));
  }

  /**
   * Set the <code>authentication</code> property.
   * @see solutions.onesight.ossWebhook.service.BOssWebhookService#authentication
   */
  public void setAuthentication(BAuthCredsFolder v)
  {
    set(authentication, v, null);
  }

  /**
   * Slot for the <code>endpoints</code> property.
   * @see solutions.onesight.ossWebhook.service.BOssWebhookService#getEndpoints
   * @see solutions.onesight.ossWebhook.service.BOssWebhookService#setEndpoints
   */
  @SuppressWarnings("unused")
  public static final Property endpoints = newProperty(0, new BEndpointFolder(), null);

  public BEndpointFolder getEndpoints()
  {
    return(BEndpointFolder) (get(endpoints));
  }

  public void setEndpoints(BEndpointFolder v)
  {
    set(endpoints, v, null);
  }

  /**
   * Slot for the <code>lastRequestTime</code> property.
   * @see solutions.onesight.ossWebhook.service.BOssWebhookService#getLastRequestTime
   * @see solutions.onesight.ossWebhook.service.BOssWebhookService#setLastRequestTime
   */
  @SuppressWarnings("unused")
  public static final Property lastRequestTime = newProperty(65,
      BAbsTime.NULL, BFacets.make(
          "showSeconds", BBoolean.make(true)));

  /**
   * Get the <code>lastRequestTime</code> property.
   * @see solutions.onesight.ossWebhook.service.BOssWebhookService#lastRequestTime
   */
  public BAbsTime getLastRequestTime()
  {
    return(BAbsTime) (get(lastRequestTime));
  }

  /**
   * Set the <code>lastRequestTime</code> property.
   * @see solutions.onesight.ossWebhook.service.BOssWebhookService#lastRequestTime
   */
  public void setLastRequestTime(BAbsTime v)
  {
    set(lastRequestTime, v, null);
  }

  /**
   * Slot for the <code>debugEnabled</code> property.
   * @see solutions.onesight.ossWebhook.service.BOssWebhookService#getDebugEnabled
   * @see solutions.onesight.ossWebhook.service.BOssWebhookService#setDebugEnabled
   */
  @SuppressWarnings("unused")
  public static final Property debugEnabled = newProperty(65604, false, null);

  /**
   * Get the <code>debugEnabled</code> property.
   * @see solutions.onesight.ossWebhook.service.BOssWebhookService#debugEnabled
   */
  public boolean getDebugEnabled()
  {
    return(getBoolean(debugEnabled));
  }

  /**
   * Set the <code>debugEnabled</code> property.
   * @see solutions.onesight.ossWebhook.service.BOssWebhookService#debugEnabled
   */
  public void setDebugEnabled(boolean v)
  {
    setBoolean(debugEnabled, v, null);
  }

  @Override
  public Type getType() { return TYPE; }
  @SuppressWarnings("hiding")
  public static final Type TYPE = Sys.loadType(BOssWebhookService.class);

  /* ---------------------------------------------------------------
   * END AUTO GENERATED CODE
   * --------------------------------------------------------------- */

  public static final String INVALID_PARENT_ERROR = "OssWebhookService must be placed in the services container";

  @Override
  public Type[] getServiceTypes() {
    return new Type[]{TYPE};
  }

  @Override
  public void serviceStarted()
  {
    if (!OssWebhookLicense.checkLicense())
    {
      setFacets(faultCause, BFacets.make("fieldWidth", BInteger.make(40)));
      configFatal(OssWebhookLicense.LICENSE_ERROR);
      OssModuleLog.error(OssWebhookLicense.LICENSE_ERROR);
      throw new LicenseException(OssWebhookLicense.LICENSE_ERROR);
    }
    if (!(getParent() instanceof BServiceContainer)
        && !(getParent() instanceof BDriverContainer))
    {
      setFacets(faultCause, BFacets.make("fieldWidth", BInteger.make(60)));
      configFatal(INVALID_PARENT_ERROR);
      OssModuleLog.error(INVALID_PARENT_ERROR);
      throw new BajaRuntimeException("Invalid OssWebhookService parent");
    }
    configOk();

    if (getEnabled())
      setStatus(BStatus.ok);
    else
      setStatus(BStatus.disabled);
  }

  public void changed(Property property, Context cxt)
  {
    if (!isRunning())
      return;

    if (property == enabled)
    {
      if (getEnabled())
        setStatus(BStatus.makeDisabled(getStatus(), false));
      else
        setStatus(BStatus.makeDisabled(getStatus(), true));
    }
  }

  public void debugMsg(String debugMessage)
  {
    if (getDebugEnabled())
      OssModuleLog.debug(debugMessage);
  }

  public BIcon getIcon()
  {
    return BIcon.make("module://ossWebhook/icons/oss-icon.png");
  }

}
