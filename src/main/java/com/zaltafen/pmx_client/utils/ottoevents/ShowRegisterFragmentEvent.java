/*
 * Bus event with no data; subscribers react to its type alone.
 */
package com.zaltafen.pmx_client.utils.ottoevents;

public class ShowRegisterFragmentEvent
{
}
