/*
 * Checks the document validators and the e-mail pattern. Each gets a valid value and near misses:
 * a changed last digit, a wrong length, repeated digits, or null.
 */
package br.com.seltebex.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.seltebex.utils.mail.ValidadorDeEmail;

import org.junit.jupiter.api.Test;

class ValidacaoTest {

	@Test
	void cpfConfereOsDoisDigitos() {
		assertTrue(ValidadorDeDocumento.ehCpfValido("52998224725"));
		assertFalse(ValidadorDeDocumento.ehCpfValido("52998224726"));
		// All-equal digits are rejected before any check-digit arithmetic.
		assertFalse(ValidadorDeDocumento.ehCpfValido("11111111111"));
		assertFalse(ValidadorDeDocumento.ehCpfValido("5299822472"));
	}

	@Test
	void cnpjConfereOsDoisDigitos() {
		assertTrue(ValidadorDeDocumento.ehCnpjValido("11222333000181"));
		assertFalse(ValidadorDeDocumento.ehCnpjValido("11222333000182"));
		// An 11-digit value fails the 14-digit length check for CNPJ.
		assertFalse(ValidadorDeDocumento.ehCnpjValido("52998224725"));
	}

	@Test
	void cnhConfereOsDoisDigitosComDesconto() {
		assertTrue(ValidadorDeDocumento.ehCnhValida("02650306461"));
		// primeiro dígito com resto 10: vira 0 e o segundo perde 2
		assertTrue(ValidadorDeDocumento.ehCnhValida("00000005005"));
		assertFalse(ValidadorDeDocumento.ehCnhValida("02650306462"));
		assertFalse(ValidadorDeDocumento.ehCnhValida("0265030646"));
		// Null input is rejected rather than throwing.
		assertFalse(ValidadorDeDocumento.ehCpfValido(null));
	}

	@Test
	void emailPrecisaDeUsuarioEDominio() {
		assertTrue(ValidadorDeEmail.ehValido("almoxarifado@prefeitura.sp.gov.br"));
		assertFalse(ValidadorDeEmail.ehValido("joao.silva@"));
		assertFalse(ValidadorDeEmail.ehValido(null));
	}

}
