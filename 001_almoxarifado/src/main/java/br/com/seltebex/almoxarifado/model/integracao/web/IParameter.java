package br.com.seltebex.almoxarifado.model.integracao.web;

/**
 * Interface padronizada para parâmetros do sistema WEB.
 */
public interface IParameter {
	
	/**
	 * Nome do parametro.
	 */
	String getName();
	
	/**
	 * Parâmetro do qual o valor atual depende.
	 */
	IParameter getParent();

	/**
	 * Tipo do campo que o componente ira exibir.
	 */
	FieldType getField();
	
	/**
	 * Label do componente.
	 */
	String getLabel();

	/**
	 * Texto de ajuda para o componente que, se preenchido, ira
	 * aparecer pagina de manutencao parametros ao lado do campo.
	 */
	String getHelp();
	
	/**
	 * Tamanho maximo (caracteres, digitos)
	 */
	Integer getMaxLength();
	
	/**
	 * Valores para exibicao do opcoes
	 */
	IParameter[] getValues();
	
	/**
	 * Define se o parâmetro é obrigatório ao ser setado
	 */
	Boolean getIsObrigatorio();
	
}
