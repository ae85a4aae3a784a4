/*
 * Manages the logged-in user's favourite deposit within the session's client for the ALMOXARIFADO
 * system. Every method reads the client and user ids from the JWT session and opens its own
 * Conexao in try-with-resources. Every method that reads a favourite checks that it belongs to the
 * session's client before using it. Saving works as a toggle: it replaces or removes the current
 * favourite inside one transaction.
 */
package br.com.seltebex.almoxarifado.controller.depositofavorito;

import br.com.seltebex.almoxarifado.model.depositofavorito.DepositoFavoritoDAO;
import br.com.seltebex.almoxarifado.model.depositofavorito.DepositoFavoritoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;

import java.util.UUID;

public class DepositoFavoritoControlador {

    private AlmoxarifadoSessaoJwt sessaoJwt;

    public DepositoFavoritoControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * Returns null when the user has no favourite or when the stored record belongs to a different
     * client.
     */
    public DepositoFavoritoVO buscar() {
		UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		UUID idUsuario = this.sessaoJwt.getIdUsuario();

		try (Conexao conexao = new Conexao(this.sessaoJwt)) {
			DepositoFavoritoModel depositoFavorito = new DepositoFavoritoDAO(conexao).buscarDepositoFavoritoPorIdUsuarioEIdCliente(idUsuario, idCliente);
			if (depositoFavorito != null && depositoFavorito.getIdCliente().equals(idCliente)) {
				return new DepositoFavoritoVO(depositoFavorito);
			}
		}
		return null;
	}

    /**
     * Toggles the favourite. With A as the current favourite, a form naming A deletes A and stores
     * nothing, returning a VO of an empty model. A form naming B deletes A and stores B. With no
     * favourite, the form's deposit is stored directly. The form's idDeposito must be non-null
     * whenever a favourite exists.
     */
    public DepositoFavoritoVO cadastrar(DepositoFavoritoVO formulario) {
        DepositoFavoritoModel depositoFavorito = null;
        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		UUID idUsuario = this.sessaoJwt.getIdUsuario();

        UUID idDepositoFavoritoAtual = null;

		try (Conexao conexao = new Conexao(this.sessaoJwt)) {
			DepositoFavoritoDAO depositoFavoritoDAO = new DepositoFavoritoDAO(conexao);
			try {
				depositoFavorito = depositoFavoritoDAO.buscarDepositoFavoritoPorIdUsuarioEIdCliente(idUsuario, idCliente);

                // The lookup runs before the transaction, so the delete and the insert commit or
                // roll back together.
                conexao.beginTransaction();

                if (depositoFavorito != null) {
                    idDepositoFavoritoAtual = depositoFavorito.getIdDeposito();

                    depositoFavoritoDAO.excluir(depositoFavorito);

                    // Keeps the old id only when the form names the same deposit, which marks the
                    // call as an "unfavourite".
                    idDepositoFavoritoAtual = !formulario.getIdDeposito().equals(idDepositoFavoritoAtual)?
                            null : idDepositoFavoritoAtual ;
                }

                if (idDepositoFavoritoAtual == null) {
                    depositoFavorito = new DepositoFavoritoModel();
                    depositoFavorito.setIdUsuario(idUsuario);
                    depositoFavorito.setIdDeposito(formulario.getIdDeposito());
                    depositoFavorito.setIdCliente(idCliente);

                    depositoFavorito = depositoFavoritoDAO.gravar(depositoFavorito);

                } else {
                    depositoFavorito = new DepositoFavoritoModel();
                }

				conexao.commitTransaction();
			} catch (Exception e) {
                conexao.rollbackTransaction();
                // Runtime exceptions propagate unchanged, and checked ones are wrapped, always
                // after the rollback.
                throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
            }
		}
		return new DepositoFavoritoVO(depositoFavorito);
	} 

    /**
     * Returns true only when a favourite for this deposit and user exists, belongs to the
     * session's client, and its deletion commits. A failed delete is rolled back and reported as
     * false rather than thrown.
     */
    public boolean excluir(UUID idDeposito) {
        boolean retorno = false;
        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(this.sessaoJwt)) {
            DepositoFavoritoModel depositoFavorito = new DepositoFavoritoDAO(conexao).buscarDepositoFavoritoPorIdDepositoEIdUsuario(idDeposito, this.sessaoJwt.getIdUsuario());
            if (depositoFavorito != null && depositoFavorito.getIdCliente().equals(idCliente)) {
                conexao.beginTransaction();

                try {
                    new DepositoFavoritoDAO(conexao).excluir(depositoFavorito);
                    conexao.commitTransaction();
                    retorno = true;
                } catch (Exception e) {
                    conexao.rollbackTransaction();
                }
            }
        }

        return retorno;
    }

    /**
     * The connection is closed before the client check and VO construction. It returns null for a
     * missing favourite or one belonging to a different client.
     */
    public DepositoFavoritoVO buscar(UUID idDeposito) {
        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        DepositoFavoritoModel depositoFavorito;
        try (Conexao conexao = new Conexao(this.sessaoJwt)) {
            depositoFavorito = new DepositoFavoritoDAO(conexao).buscarDepositoFavoritoPorIdDepositoEIdUsuario(idDeposito, this.sessaoJwt.getIdUsuario());
        }

        if (depositoFavorito != null && depositoFavorito.getIdCliente().equals(idCliente)) {
            return new DepositoFavoritoVO(depositoFavorito);
        }
        return null;
    }

}
