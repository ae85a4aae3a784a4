/*
 * Defines the settings for the web-system integration as enum constants. Each constant carries the
 * field type, label, help text, optional max length and mandatory flag that an IParameter consumer
 * reads through the getters. The Sim/Não constants use the two-argument constructor, which points
 * their parent at INTEGRACAO_WEB and leaves field and help null. So the select's options are told
 * apart from real fields by their parent, not by a field type. getValues and getName pass on
 * values() and name() so callers can handle the enum generically.
 */
package br.com.seltebex.almoxarifado.model.integracao.web;

public enum ParametroIntegracaoWebType implements IParameter {

	INTEGRACAO_WEB(FieldType.SELECT, "Integração com Sistema Web ativa?", "Integração com Sistema Web ativa?"),
	INTEGRACAO_WEB_SIM(INTEGRACAO_WEB, "Sim"),
			INTEGRACAO_WEB_NAO(INTEGRACAO_WEB, "Não"),

	INTEGRACAO_WEB_URL_PRODUCAO(FieldType.TEXTAREA, "URL de Produção", "Informe a URL de produção para os endpoints de integração fornecida pelo Sistema Web.", 1000),
	INTEGRACAO_WEB_KEY_USER(FieldType.TEXTAREA, "Key User do Usuário de Integração", "Informe a key user do usuário de integração fornecida pelo Sistema Web.", 1000);

	private IParameter parent;
	private FieldType field;
	private String label;
	private String help;
	private Integer maxLength;
	/**
	 * Defaults to true, and only the five-argument constructor overrides it, so every constant
	 * shown here is mandatory.
	 */
	private Boolean isObrigatorio = true;

	/**
	 * Used for the options of a SELECT parameter; maxLength stays null for these.
	 */
	private ParametroIntegracaoWebType(IParameter parent, String label) {
		this.parent = parent;
		this.field = null;
		this.label = label;
		this.help = null;
	}

	private ParametroIntegracaoWebType(FieldType field, String label, String help) {
		this.parent = null;
		this.field = field;
		this.label = label;
		this.help = help;
	}

	/**
	 * Used for the URL and key-user TEXTAREA fields, which both cap input at 1000 characters.
	 */
	private ParametroIntegracaoWebType(FieldType field, String label, String help, Integer maxLength) {
		this.parent = null;
		this.field = field;
		this.label = label;
		this.help = help;
		this.maxLength = maxLength;
	}

	private ParametroIntegracaoWebType(FieldType field, String label, String help, Integer maxLength, Boolean isObrigatorio) {
		this.parent = null;
		this.field = field;
		this.label = label;
		this.help = help;
		this.maxLength = maxLength;
		this.isObrigatorio = isObrigatorio;
	}

	@Override
	public IParameter getParent() {
		return parent;
	}

	@Override
	public FieldType getField() {
		return field;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String getHelp() {
		return help;
	}

	@Override
	public IParameter[] getValues() {
		return values();
	}

	@Override
	public String getName() {
		return name();
	}

	@Override
	public Integer getMaxLength() {
		return maxLength;
	}

	@Override
	public Boolean getIsObrigatorio() {
		return isObrigatorio;
	}
}
