/*
 * Builds the identification headers sent with integration requests. The entity UUID fills both the
 * entity and client headers, the municipality UUID fills the county header, and the server's own
 * IP fills the origin header.
 */
package br.com.seltebex.almoxarifado.webservice.header;

import java.net.InetAddress;
import java.util.HashMap;

public class ConfiguraHeaderWsBuscaDadosIntegracao {

	public static HashMap<String, String> obterHeaders(String entidadeUUID, String MunicipioClienteUuid) {

		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("x-entity-uuid", entidadeUUID);
		headers.put("x-county-client-uuid", MunicipioClienteUuid);
		headers.put("x-client-uuid", entidadeUUID);
		headers.put("x-ip-origem", obterEnderecoIP());
		headers.put("x-user-uuid", "00000000-0000-0000-0000-000000000000");

		return headers;

	}

	private static String obterEnderecoIP() {

		String ip = null;
		try {
			InetAddress inetAddress = InetAddress.getLocalHost();
			ip = inetAddress.getHostAddress();

		} catch (Exception e) {
			System.out.println("Não foi possível recuperar endereço de IP do servidor. Será utilizado 127.0.0.1");
			e.printStackTrace();
		}

		if (ip == null || ip.equals("null"))
			ip = "127.0.0.1";

		return ip;
	}

}
