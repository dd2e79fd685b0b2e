package com.zaltafen.pmx_client.utils.ottoevents;

/**
 * Asks the login dialog to show the registration form.
 */
public class ShowRegisterFragmentEvent
{
}
