/*
 * Pins the password scheme. The stored value is the MD5 hex of login and password joined by a
 * colon, and login validation accepts it in either hex case.
 */
package br.com.seltebex.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.seltebex.utils.login.CriaSenhaServico;
import br.com.seltebex.utils.login.ValidaLoginServico;

import org.junit.jupiter.api.Test;

class CriptografiaTest {

	@Test
	void senhaGuardadaEhMd5DeLoginESenha() {
		// The known MD5 of "abc" guards the digest and its hex output.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", new HashMd5().hashMd5("abc"));
		String senhaNoBanco = CriaSenhaServico.criarSenhaCriptografada("maria", "segredo");
		assertEquals(new HashMd5().hashMd5("maria:segredo"), senhaNoBanco);
		// The stored hash is uppercased here, so the comparison must ignore case.
		assertTrue(ValidaLoginServico.oLoginEhValido("maria", "segredo", senhaNoBanco.toUpperCase(), "x", "y"));
		assertFalse(ValidaLoginServico.oLoginEhValido("maria", "errada", senhaNoBanco, "x", "y"));
	}

}
