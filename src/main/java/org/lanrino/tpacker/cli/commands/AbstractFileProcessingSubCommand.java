/*
 * Shared run sequence for the subcommands that process input files. Picocli fills the option
 * fields, then call() asks the subclass to turn them into a Configuration. It validates that
 * configuration, runs the XML pre-check for protected encryption and hands the result to TPacker.
 * The Configuration is stored in the inherited config field, which validateParameters reads, so
 * the mapping has to happen first.
 */
package org.lanrino.tpacker.cli.commands;

import java.nio.file.Path;
import java.util.concurrent.Callable;

import org.lanrino.tpacker.cli.Configuration;
import org.lanrino.tpacker.cli.impl.ParameterValidator;
import org.lanrino.tpacker.cli.impl.TPacker;
import org.lanrino.tpacker.cli.validation.XmlPreValidator;

import picocli.CommandLine.Model.CommandSpec;
import picocli.CommandLine.Option;
import picocli.CommandLine.Spec;

/**
 * Basisklasse für Kommandos, die Eingangsdateien verarbeiten.
 */
public abstract class AbstractFileProcessingSubCommand extends AbstractSubCommand implements Callable<Integer> {
	/**
	 * Picocli injects this command's model here; the hybrid-decrypt validation passes it on to the
	 * validator.
	 */
	@Spec
	CommandSpec spec;

	/**
	 * Kept as the raw option string and handed unchanged to the configuration builder by each
	 * subclass.
	 */
	@Option(names = { "-f", "--input_files" }, description = "Dateien die verschluesselt bzw. gezippt werden sollen.", required = true)
	String files;

	@Option(names = { "-o", "--output" }, description = "Pfad für den Output.", required = false)
	Path output;

	/**
	 * Wirft beim (K-Mode-)Verschluesseln mit aktivierter Pruefung einen Fehler,
	 * wenn eine Eingangsdatei eine VERSICHERTENID enthaelt.
	 *
	 * @param configuration Konfiguration
	 */
	protected void throwErrorOnEncryptionAndOccuranceOfVersichterenIdInXml(Configuration configuration) {
		// The check runs only when safe is set and an encryption mode is on. For example, encrypt
		// without -y maps to safe=true and encrypt=true, so each input file is scanned; the
		// decrypt commands all map safe=false and skip it.
		if (configuration.isSafe() && ((configuration.isEncypt() || configuration.isHybridEncrypt()))) {
			if (configuration.getInFiles() != null) {
				for (String filePath : configuration.getInFiles()) {
					XmlPreValidator.throwErrorOnEncryptionAndOccuranceOfVersichterenIdInXml(filePath);
				}
			}
		}
	}

	@Override
	void validateParameters() {
		ParameterValidator parameterValidator = new ParameterValidator(config);
		parameterValidator.validateInputFilesDoExist();
		parameterValidator.validateOutputDirIsPresent();
		parameterValidator.validateWhenKeyFileIsPresentItDoesExist();
		parameterValidator.validateWhenKeystoreFileIsPresentItDoesExist();
	}

	@Override
	public Integer call() throws Exception {
		// The validator is built from config, so config must be assigned before validation.
		config = mapOptionArgsToConfig();
		validateParameters();
		throwErrorOnEncryptionAndOccuranceOfVersichterenIdInXml(config);
		new TPacker().running(config);
		// 0 is reached only when validation, the pre-check and processing all finish without
		// throwing.
		return 0;
	}

	/**
	 * Each subclass turns on its own mode flags and sets the unused fields to false or null.
	 */
	protected abstract Configuration mapOptionArgsToConfig();
}
