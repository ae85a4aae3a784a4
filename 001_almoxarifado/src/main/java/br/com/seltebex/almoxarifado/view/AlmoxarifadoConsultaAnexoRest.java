/*
 * Read-only REST endpoints under /consulta-anexo look up products and their attachments. They
 * cover a product's attachments by product id, a single attachment by its own id, a product by
 * barcode or by numeric code, and a paged product list for selection. Every handler needs only
 * read permission and delegates to a new ProdutoControlador built with the inherited sessaoJwt.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoAnexoVO;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoControlador;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoVO;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.List;
import java.util.UUID;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/consulta-anexo")
public class AlmoxarifadoConsultaAnexoRest extends AlmoxarifadoBaseRest {

	public AlmoxarifadoConsultaAnexoRest() {
		super(AlmoxarifadoConsultaAnexoRest.class.getSimpleName());
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/{idProduto}")
	public List<ProdutoAnexoVO> listar( @PathVariable("idProduto") UUID idProduto ) {
		// The path UUID is the product's id, and the answer is the list of that product's
		// attachments.
		return new ProdutoControlador( sessaoJwt ).anxosPorIdProduto( idProduto );
	}
	
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/produto-codigo-barras/{codigoBarras}")
	public ProdutoVO produtoPorCodigoBarras(@PathVariable("codigoBarras") String codigoBarras) {
		// The barcode stays a String, so leading zeros are kept. A value containing a slash would
		// not match this single path segment.
		return new ProdutoControlador(sessaoJwt).buscarProdutoPeloCodigoBarras(codigoBarras);
	}
	
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/produto-codigo/{codigo}")
	public ProdutoVO produtoPorCodigo(@PathVariable("codigo") Integer codigo) {
		// The code is converted to Integer, so the segments 0042 and 42 reach the controller as
		// the same value 42.
		return new ProdutoControlador(sessaoJwt).buscarProdutoPeloCodigo(codigo);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/listar-produtos-paginado")
	public Pagina<OpcaoParaSelect> listarProdutos(BuscaComboFormulario formulario) {
		// BuscaComboFormulario has no annotation, so Spring fills it from the query parameters.
		return new ProdutoControlador(sessaoJwt).listarProdutos(formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/abrir-anexo/{idAnexo}")
	public ProdutoAnexoVO anexoPorIdProdutoAnexo(@PathVariable("idAnexo") UUID idProdutoAnexo) {
		// Unlike listar, the path UUID here identifies the attachment itself, not a product.
		return new ProdutoControlador(sessaoJwt).anxoPorIdProdutoAnexo(idProdutoAnexo);
	}
}
