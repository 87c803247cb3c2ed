/*
 * Asks the local router, over UPnP through the weupnp library, to forward one port for both TCP
 * and UDP to this machine, and later to remove that forwarding. TryToOpenPort records the port,
 * discovers gateways and keeps the first valid one in activeGW. ClosePort reuses both, so it only
 * has an effect after a TryToOpenPort call that found a gateway. Failures are logged and swallowed
 * rather than thrown.
 */
package com.gardevio.the_hinterlands.networking;

import com.gardevio.basics.common.LOG;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.bitlet.weupnp.GatewayDevice;
import org.bitlet.weupnp.GatewayDiscover;
import org.bitlet.weupnp.PortMappingEntry;
import org.xml.sax.SAXException;

public class PortMapper {

  /**
   * Default port, overwritten by each TryToOpenPort call; ClosePort deletes mappings for whatever
   * value it holds then.
   */
  private int PORT = 6991;
  private short WAIT_TIME = 10;
  private boolean LIST_ALL_MAPPINGS = false;

  /**
   * Gateway chosen by the last successful discovery; it stays null if none was found, and
   * ClosePort then does nothing.
   */
  GatewayDevice activeGW;
  
  public void TryToOpenPort(int port) {
	  
	  //update the port now
	  PORT = port;
	  
	  LOG.s("PortMapper: trying to open port, looking for gateways...");
	    // Create a new GatewayDiscover instance and discover for gateways
	    GatewayDiscover gatewayDiscover = new GatewayDiscover();

	    Map<InetAddress, GatewayDevice> gateways = null;
	    // Any discovery exception leaves gateways null, which the check below treats the same as
	    // finding no gateway.
	    try {
			gateways = gatewayDiscover.discover();
		} catch (SocketException e) {
			LOG.s("PortMapper: SocketException");
			e.printStackTrace();
		} catch (UnknownHostException e) {
			LOG.s("PortMapper: UnknownHostException");
			e.printStackTrace();
		} catch (IOException e) {
			LOG.s("PortMapper: IOException");
			e.printStackTrace();
		} catch (SAXException e) {
			LOG.s("PortMapper: SAXException");
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			LOG.s("PortMapper: ParserConfigurationException");
			e.printStackTrace();
		}

	    // Check to see if any gateway was found
	    if (gateways == null || gateways.isEmpty()) {
	    	LOG.s("PortMapper: No gateways found");
	      return;
	    }

	    // Choose the first active gateway
	    activeGW = gatewayDiscover.getValidGateway();
	    if (activeGW == null) {
	      LOG.s("PortMapper: No active gateways found");
	      return;
	    }

	    PortMappingEntry portMapping = new PortMappingEntry();

	    LOG.s("PortMapper: Gateway found, name: " + activeGW.getFriendlyName() + ", this internal IP: " + activeGW.getLocalAddress().getHostAddress());

	    InetAddress localAddress = activeGW.getLocalAddress();
	    LOG.s("PortMapper: Using local ip address: " + localAddress.getHostAddress());
	    String externalIPAddress = null;
		// The external address is only logged; if it cannot be read it stays null and the mapping
		// still goes ahead.
		try {
			externalIPAddress = activeGW.getExternalIPAddress();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		}
	    LOG.s("PortMapper: And External ip address: " + externalIPAddress);
	    
	    try {
			// An existing TCP mapping for this port counts as already open, so UDP is neither
			// checked nor added in that case.
			if (activeGW.getSpecificPortMappingEntry(PORT, "TCP", portMapping))	{
				LOG.s("PortMapper: Port " + PORT + " is already opened, it should be good.");
				return;
			}
			else {
				LOG.s("PortMapper: Sending port open request for port " + PORT); 
				// UDP is requested only after TCP succeeds, and its result is ignored; both map
				// the same external port to that port on this machine's local address.
				if (activeGW.addPortMapping(PORT, PORT, localAddress.getHostAddress(), "TCP", "The_Hinterlands")) {
					//also open the UDP port.
					activeGW.addPortMapping(PORT, PORT, localAddress.getHostAddress(), "UDP", "The_Hinterlands");
					LOG.s("PortMapper: Port opened successfully!");
				}
				else {
					LOG.s("PortMapper: Port not opened for some reason.");
				}
			}
	    } 
	    catch (IOException e) {
	    	e.printStackTrace();
	    } 
	    catch (SAXException e) {
	    	e.printStackTrace();
	    }
	    
  }
  
  public void ClosePort() {
	  
		  LOG.s("PortMapper: Trying to close port");
		  try {
			  if (activeGW != null) {
				  // Same order as opening: UDP is removed only if removing TCP succeeded.
				  if (activeGW.deletePortMapping(PORT, "TCP"))	{
					  //also close the UDP port
					  activeGW.deletePortMapping(PORT, "UDP");
					  LOG.s("PortMapper: Port closed on router.");
				  }
				  else {
					  LOG.s("PortMapper: failed trying to close port");
				  }
			  }
		   } 
		   catch (IOException e)  {
			   LOG.s("PortMapper: failed trying to close port IOException");
			   e.printStackTrace();
		   } 
		   catch (SAXException e)  {
			   LOG.s("PortMapper: failed trying to close port SAXException");
			   e.printStackTrace();
		   }
	  
  }
}
